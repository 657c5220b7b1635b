/*
 * Stand-in for the maker's IoT platform (not served by any registry): only the members this project calls.
 */
package com.valdanix.das.msg;

import java.util.Map;

public class DeviceMsg implements IMsg {
    private String msgCode;
    private Map<String, Object> params;
    private Object tag;
    private String sourceDeviceType;
    private String sourceDeviceId;
    private String targetDeviceType;
    private String targetDeviceId;

    public String getMsgCode() {
        return msgCode;
    }

    public void setMsgCode(String msgCode) {
        this.msgCode = msgCode;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public void setParams(Map<String, Object> params) {
        this.params = params;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public String getSourceDeviceType() {
        return sourceDeviceType;
    }

    public String getSourceDeviceId() {
        return sourceDeviceId;
    }

    // the two setters below let fastjson read the source device back
    public void setSourceDeviceType(String sourceDeviceType) {
        this.sourceDeviceType = sourceDeviceType;
    }

    public void setSourceDeviceId(String sourceDeviceId) {
        this.sourceDeviceId = sourceDeviceId;
    }

    public void setSourceDevice(String deviceType, String deviceId) {
        this.sourceDeviceType = deviceType;
        this.sourceDeviceId = deviceId;
    }

    public String getTargetDeviceType() {
        return targetDeviceType;
    }

    public String getTargetDeviceId() {
        return targetDeviceId;
    }

    public void setTargetDevice(String deviceType, String deviceId) {
        this.targetDeviceType = deviceType;
        this.targetDeviceId = deviceId;
    }
}
