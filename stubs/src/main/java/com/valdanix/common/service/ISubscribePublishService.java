/*
 * Stand-in for the maker's IoT platform (not served by any registry): only the members this project calls.
 */
package com.valdanix.common.service;

public interface ISubscribePublishService {
    void publishMessage(String topic, String key, Object msg);
}
