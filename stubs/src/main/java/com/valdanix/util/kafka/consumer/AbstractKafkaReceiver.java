/*
 * Stand-in for the maker's IoT platform (not served by any registry): only the members this project calls.
 */
package com.valdanix.util.kafka.consumer;

import java.time.Duration;
import java.util.Arrays;
import java.util.Properties;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;

import org.apache.kafka.clients.consumer.ConsumerConfig;
import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.apache.kafka.clients.consumer.KafkaConsumer;
import org.apache.kafka.common.errors.WakeupException;
import org.apache.kafka.common.serialization.StringDeserializer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * When its bean starts: config, a KafkaConsumer from that config, subscribe, then a poll loop on its own
 * thread that calls process for each record.
 */
public abstract class AbstractKafkaReceiver {
    private static final Logger LOGGER = LoggerFactory.getLogger(AbstractKafkaReceiver.class);
    private KafkaConsumer<String, String> consumer;

    protected abstract void config(ReceiverConfig config);

    protected abstract void subscribe(KafkaConsumer<String, String> consumer);

    public abstract void process(ConsumerRecord<String, String> record);

    protected void subscribeTopics(String[] topics) {
        consumer.subscribe(Arrays.asList(topics));
    }

    @PostConstruct
    public void start() {
        ReceiverConfig config = new ReceiverConfig();
        config(config);
        Properties props = new Properties();
        props.put(ConsumerConfig.BOOTSTRAP_SERVERS_CONFIG, config.getKafkaServers());
        props.put(ConsumerConfig.GROUP_ID_CONFIG, config.getGroupId());
        props.put(ConsumerConfig.AUTO_OFFSET_RESET_CONFIG, "earliest");
        consumer = new KafkaConsumer<>(props, new StringDeserializer(), new StringDeserializer());
        subscribe(consumer);
        new Thread(this::pollLoop, getClass().getSimpleName()).start();
    }

    private void pollLoop() {
        try {
            while (true) {
                for (ConsumerRecord<String, String> record : consumer.poll(Duration.ofSeconds(1))) {
                    try {
                        process(record);
                    } catch (RuntimeException e) {
                        LOGGER.error("record of {} failed: {}", record.topic(), e.toString(), e);
                    }
                }
            }
        } catch (WakeupException e) {
            // stop() woke the poll: the loop ends
        } finally {
            consumer.close();
        }
    }

    @PreDestroy
    public void stop() {
        consumer.wakeup();
    }
}
