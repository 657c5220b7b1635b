#!/bin/bash
# Stand-in for the maker's platform Kafka: starts a real single-node Kafka broker (KRaft) on
# 127.0.0.1:9092, with its data in stubs/kafka/data. Runs in the foreground; Ctrl-C stops it.
set -euo pipefail
cd "$(dirname "$0")"
mvn -q -B dependency:build-classpath -Dmdep.outputFile=classpath.txt
CP=$(cat classpath.txt)
LOG=(-Dorg.slf4j.simpleLogger.defaultLogLevel=warn -Dorg.slf4j.simpleLogger.log.kafka.server.KafkaRaftServer=info)
if [ ! -f data/meta.properties ]; then
    java "${LOG[@]}" -cp "$CP" kafka.tools.StorageTool format -c server.properties \
        -t "$(java -cp "$CP" kafka.tools.StorageTool random-uuid)"
fi
exec java "${LOG[@]}" -cp "$CP" kafka.Kafka server.properties
