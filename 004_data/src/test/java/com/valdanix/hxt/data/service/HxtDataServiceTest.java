/*
 * Checks that HxtDataService republishes one oil reading as two VEHICLE_OIL messages through the
 * kafkaSps publisher, one for each analog channel. The publisher is a lambda that records each
 * call as topic, key and JSON in one string; it is set into the service's private field, so no
 * Spring context or Kafka is needed. An empty JSON message must publish nothing, which the count
 * of 2 proves.
 */
package com.valdanix.hxt.data.service;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.valdanix.common.service.ISubscribePublishService;
import com.valdanix.dms.KDmsTopics;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.test.util.ReflectionTestUtils;

class HxtDataServiceTest {
    // as the DAS publishes it for a Y frame of device HQ4106051001
    static final String OIL = "{\"msg\":{\"msgCode\":\"Y\",\"params\":{\"dataContent\":[{\"gps_datetime\":1797509533000,"
            + "\"ct_speed\":83.34,\"gps_latitude\":30.252056666666668,\"gps_longitude\":120.05,\"gps_direction\":180.0,"
            + "\"analog2\":300,\"analog1\":3200,\"gpsValid\":true,\"gps_speed\":83.34,\"ignition\":true}]},"
            + "\"sourceDeviceId\":\"HQ4106051001\",\"sourceDeviceType\":\"HXTTH\",\"tag\":\"HXT_OIL\","
            + "\"targetDeviceId\":\"0\",\"targetDeviceType\":\"CLOUD\"}}";

    @Test
    void oilReadingIsRepublishedAsTwoVehicleOilMessages() {
        List<String> sent = new ArrayList<>();
        // serialises at the call, as the kafkaSPS bean does
        ISubscribePublishService kafkaSps = (topic, key, msg) -> sent.add(topic + " " + key + " " + JSON.toJSONString(msg));
        HxtDataService service = new HxtDataService();
        ReflectionTestUtils.setField(service, "kafkaSps", kafkaSps);

        service.handleMessage(KDmsTopics.getTopicByDeviceType("HXTTH"), "{}");
        service.handleMessage(KDmsTopics.getTopicByDeviceType("HXTTH"), OIL);

        assertEquals(2, sent.size());
        for (int i = 0; i < 2; i++) {
            // The limit of 3 splits off only the topic and key, which hold no spaces, and keeps
            // the JSON whole.
            String[] parts = sent.get(i).split(" ", 3);
            assertEquals(KDmsTopics.getTopicWhenPublish("HXTTH", "HQ4106051001"), parts[0]);
            assertEquals("HQ4106051001", parts[1]);
            JSONObject msg = JSON.parseObject(parts[2]).getJSONObject("msg");
            assertEquals("VEHICLE_OIL", msg.getString("tag"));
            assertEquals("HXTTH", msg.getString("sourceDeviceType"));
            assertEquals("CLOUD", msg.getString("targetDeviceType"));
            JSONObject params = msg.getJSONObject("params");
            // Publishing order follows the channels: i = 0 gives channel "1" with 3200, i = 1
            // gives channel "2" with 300.
            assertEquals(String.valueOf(i + 1), params.getString("channelId"));
            assertEquals(i == 0 ? 3200 : 300, params.getIntValue("remainVal"));
            assertEquals("VOLTAGE", params.getString("measureType"));
            // subProtocolTime carries the reading's gps_datetime milliseconds unchanged.
            assertEquals(1797509533000L, params.getLongValue("subProtocolTime"));
            assertEquals(1, params.getIntValue("count"));
        }
    }
}
