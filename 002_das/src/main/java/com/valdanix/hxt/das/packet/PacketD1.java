/*
 * Builds the downlink server reply as the bytes of the stored interval, a comma and the digit 1;
 * unpack reads nothing.
 */
package com.valdanix.hxt.das.packet;

import com.valdanix.common.protocol.ByteUtil;

/**
 * 下行服务器返回命令
 */
public class PacketD1 extends AbstractPacket {
    public PacketD1() {
        this.setPacketId("D1");
    }
    @Override
    public byte[] pack() {
        StringBuffer sb = new StringBuffer();
        // The "interval" entry must already be an Integer in the packet's map, or this line
        // throws.
        sb.append(String.valueOf(((Integer) super.get("interval")).intValue()));
        sb.append(",");
        sb.append("1");
        return ByteUtil.getBytes(sb.toString());
    }
    @Override
    public void unpack(byte[] bytes) {
     }
}
