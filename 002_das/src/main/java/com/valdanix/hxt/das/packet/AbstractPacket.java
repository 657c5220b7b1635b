package com.valdanix.hxt.das.packet;

import com.google.common.collect.Maps;

import java.util.Map;

/**
 * 报文基类: a frame body, read by unpack into the parameter map or written by pack from it.
 */
public abstract class AbstractPacket {
    private String packetId;
    private Map<String, Object> paramMap = Maps.newHashMap();

    public void setPacketId(String packetId) {
        this.packetId = packetId;
    }

    public Object get(String key) {
        return paramMap.get(key);
    }

    public void put(String key, Object value) {
        paramMap.put(key, value);
    }

    public Map<String, Object> getParamMap() {
        return paramMap;
    }

    public void setParamMap(Map<String, Object> paramMap) {
        this.paramMap = paramMap;
    }

    public abstract byte[] pack();

    public abstract void unpack(byte[] bytes);
}
