/*
 * Stand-in for the maker's IoT platform (not served by any registry): only the members this project calls.
 */
package com.valdanix.dms;

/** Kafka topic names of the platform's device message service. */
public class KDmsTopics {
    /** Where the access server publishes the messages of devices of this type. */
    public static String getTopicByDeviceType(String deviceType) {
        return "dms_device_" + deviceType;
    }

    /** Where data services publish the business data they make from a device's messages. */
    public static String getTopicWhenPublish(String deviceType, String deviceId) {
        return "dms_publish_" + deviceType;
    }
}
