/*
 * Stand-in for the maker's IoT platform (not served by any registry): only the members this project calls.
 */
package com.valdanix.common.service;

import com.alibaba.fastjson.JSON;

import java.util.Properties;

import javax.annotation.PreDestroy;

import org.apache.kafka.clients.producer.KafkaProducer;
import org.apache.kafka.clients.producer.ProducerConfig;
import org.apache.kafka.clients.producer.ProducerRecord;
import org.apache.kafka.common.serialization.StringSerializer;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/** Publishes each message as fastjson JSON to Kafka; the producer is made on the first publish. */
@Service("kafkaSPS")
public class KafkaSubscribePublishService implements ISubscribePublishService {
    @Value("${kafka.bootstrap.servers}")
    private String servers;

    private KafkaProducer<String, String> producer;

    @Override
    public synchronized void publishMessage(String topic, String key, Object msg) {
        if (producer == null) {
            Properties props = new Properties();
            props.put(ProducerConfig.BOOTSTRAP_SERVERS_CONFIG, servers);
            producer = new KafkaProducer<>(props, new StringSerializer(), new StringSerializer());
        }
        producer.send(new ProducerRecord<>(topic, key, JSON.toJSONString(msg)));
    }

    @PreDestroy
    public synchronized void close() {
        if (producer != null) {
            producer.close();
        }
    }
}
