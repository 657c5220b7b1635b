/*
 * Stand-in for the maker's IoT platform (not served by any registry): only the members this project calls.
 */
package com.valdanix.dms;

/** Topic names of the platform's message service; the same names as KDmsTopics. */
public class DmsTopics {
    public static String getTopicByDeviceType(String deviceType) {
        return KDmsTopics.getTopicByDeviceType(deviceType);
    }
}
