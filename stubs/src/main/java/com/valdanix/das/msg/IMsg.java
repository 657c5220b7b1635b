/*
 * Stand-in for the maker's IoT platform (not served by any registry): only the members this project calls.
 */
package com.valdanix.das.msg;

import java.util.Map;

public interface IMsg {
    String getMsgCode();

    Map<String, Object> getParams();

    Object getTag();

    String getSourceDeviceType();

    String getSourceDeviceId();

    String getTargetDeviceId();
}
