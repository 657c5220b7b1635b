/*
 * Consumes Kafka records from the topic for the HXTTH device type and passes each record's topic
 * and raw string value to HxtDataService. The AbstractKafkaReceiver base class drives this class:
 * config supplies the group id and brokers from properties, subscribe chooses the topic, and
 * process handles each record.
 */
package com.valdanix.hxt.data.service;

import com.valdanix.dms.KDmsTopics;
import com.valdanix.util.kafka.consumer.AbstractKafkaReceiver;
import com.valdanix.util.kafka.consumer.ReceiverConfig;

import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.apache.kafka.clients.consumer.KafkaConsumer;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class HxtDataReceiver extends AbstractKafkaReceiver {

    @Autowired
    private HxtDataService hxtDataService;

	@Value("${kafka.bootstrap.servers}")
	private String brokers;

	@Value("${kafka.group.id}")
	private String groupId;

    @Override
    protected void subscribe(KafkaConsumer<String, String> consumer) {
        // The single topic name is derived from the device type string "HXTTH".
        String[] topics = { KDmsTopics.getTopicByDeviceType("HXTTH") };
        this.subscribeTopics(topics);
    }

    @Override
	protected void config(ReceiverConfig config) {
		config.setGroupId(groupId);
		config.setKafkaServers(brokers);
	}

	@Override
	public void process(ConsumerRecord<String, String> record) {
        String topic = record.topic();
        String value = record.value();

        // The value is forwarded unparsed, so JSON handling and its failures happen in
        // handleMessage.
        hxtDataService.handleMessage(topic, value);
	}
}
