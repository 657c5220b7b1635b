/*
 * Stand-in for the maker's IoT platform (not served by any registry): only the members this project calls.
 */
package com.valdanix.common.service;

import com.valdanix.util.kafka.consumer.AbstractKafkaReceiver;
import com.valdanix.util.kafka.consumer.ReceiverConfig;

import java.util.List;

import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.apache.kafka.clients.consumer.KafkaConsumer;
import org.springframework.beans.factory.annotation.Value;

/** Listens to the platform's message topics it is handed and passes each message on as JSON. */
public abstract class AbstractMessageListener extends AbstractKafkaReceiver {
    private final List<String> topics;

    @Value("${kafka.bootstrap.servers}")
    private String servers;

    @Value("${kafka.group.id}")
    private String groupId;

    protected AbstractMessageListener(List<String> topics) {
        this.topics = topics;
    }

    protected abstract void handleMessage(String topic, String jsonMsg);

    @Override
    protected void config(ReceiverConfig config) {
        config.setGroupId(groupId);
        config.setKafkaServers(servers);
    }

    @Override
    protected void subscribe(KafkaConsumer<String, String> consumer) {
        consumer.subscribe(topics);
    }

    @Override
    public void process(ConsumerRecord<String, String> record) {
        handleMessage(record.topic(), record.value());
    }
}
