/*
 * Stand-in for the maker's IoT platform (not served by any registry): only the members this project calls.
 */
package com.valdanix.das.msg;

import com.alibaba.fastjson.annotation.JSONType;

import java.util.Map;

/** A message between a device and the platform; read back from JSON as a DeviceMsg. */
@JSONType(mappingTo = DeviceMsg.class)
public interface IMsg {
    String getMsgCode();

    Map<String, Object> getParams();

    Object getTag();

    String getSourceDeviceType();

    String getSourceDeviceId();

    String getTargetDeviceId();
}
