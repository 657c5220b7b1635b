/*
 * Turns HXTTH device messages into vehicle oil messages and republishes them. handleMessage parses
 * the JSON into a CacheMsgWrap and stops early if the wrap or its inner message is null.
 * processMsg then dispatches on the message tag, and only HXT_OIL leads to output. processOil
 * splits the first data entry into two channel readings, and sendToKafka publishes each one as a
 * VEHICLE_OIL DeviceMsg through the kafkaSPS service.
 */
package com.valdanix.hxt.data.service;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.Maps;
import com.valdanix.common.protocol.BusinessDataEnum;
import com.valdanix.common.service.ISubscribePublishService;
import com.valdanix.das.msg.DeviceMsg;
import com.valdanix.das.msg.IMsg;
import com.valdanix.das.pojo.CacheMsgWrap;
import com.valdanix.das.pojo.DeviceGuid;
import com.valdanix.dms.DmsTopics;
import com.valdanix.dms.KDmsTopics;
import com.valdanix.vehicle.common.LiquidMeasureTypeEnum;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class HxtDataService {

	private static Logger logger = LoggerFactory.getLogger(HxtDataService.class);
	private static final List<String> topics = Collections.singletonList(DmsTopics.getTopicByDeviceType("HXTTH"));

	@Resource(name = "kafkaSPS")
	private ISubscribePublishService kafkaSps;

	/**
	 * 处理终端设备数据消息
	 *
	 * @param topic
	 * @param jsonMsg
	 */
	public void handleMessage(String topic, String jsonMsg)  {

		logger.info("received published msg.  topic:{}\n{}", topic, jsonMsg);
		CacheMsgWrap wrap = JSON.parseObject(jsonMsg, CacheMsgWrap.class);
		if (wrap == null) {
			logger.error("received msg is not CacheMsgWrap type");
			return;
		}

		IMsg msg = wrap.getMsg();
		if (msg == null) {
			logger.error("received DeviceMessage is null");
			return;
		}

		processMsg(msg);
	}

	private void processMsg(IMsg iMsg) {
		// A message without a tag is dropped silently, with no log entry.
		Object tag = iMsg.getTag();
		if (tag == null) {
			return;
		}

		Map<String, Object> paramMap = iMsg.getParams();
		String deviceType = iMsg.getSourceDeviceType();
		String deviceCode = iMsg.getSourceDeviceId();
		// Enum valueOf throws IllegalArgumentException when the tag text matches no
		// BusinessDataEnum constant, so unknown tags fail here rather than reaching the default
		// branch.
		BusinessDataEnum e = BusinessDataEnum.valueOf(tag.toString());

		switch (e) {
			case HXT_OIL:
				processOil(deviceType, deviceCode, paramMap);
				break;

			default:
				break;
		}
	}


	private void processOil(String deviceType, String deviceCode, Map<String, Object> paramMap) {
		// The code assumes "dataContent" holds a non-empty list of maps, and only the first entry
		// is read.
		List<Map<String, Object>> paramMapList = (List<Map<String, Object>>) paramMap.get("dataContent");
		Map<String, Object> oilParams = paramMapList.get(0);
		Map<String, Object> businessParamMap = Maps.newHashMap();
		businessParamMap.put("subProtocolTime", oilParams.get("gps_datetime"));
		// Both channels report VOLTAGE as the measure type, with count fixed at 1.
		businessParamMap.put("measureType", LiquidMeasureTypeEnum.VOLTAGE.name());
		businessParamMap.put("remainVal", oilParams.get("analog1"));
		businessParamMap.put("channelId", "1");
		businessParamMap.put("count", 1);

		sendToKafka(deviceType, deviceCode, businessParamMap);

		// The same map is reused for channel 2: remainVal and channelId are overwritten, while
		// subProtocolTime, measureType and count carry over from channel 1.
		businessParamMap.put("remainVal", oilParams.get("analog2"));
		businessParamMap.put("channelId", "2");

		sendToKafka(deviceType, deviceCode, businessParamMap);

	}

	private void sendToKafka(String deviceType, String deviceId, Map<String, Object> businessParamMap){
		// The publish topic depends on both device type and id, and the device id is also used as
		// the message key.
		String kafkaTopic = KDmsTopics.getTopicWhenPublish(deviceType, deviceId);
		DeviceMsg deviceMsg = new DeviceMsg();
		deviceMsg.setTag(BusinessDataEnum.VEHICLE_OIL);
		deviceMsg.setSourceDevice(deviceType, deviceId);
		// The source stays the original device, while the target is set to the cloud identity from
		// DeviceGuid.
		deviceMsg.setTargetDevice(DeviceGuid.getCloudType(), DeviceGuid.getCloudNum());
		deviceMsg.setParams(businessParamMap);
		kafkaSps.publishMessage(kafkaTopic, deviceId, new CacheMsgWrap(deviceMsg));
	}
}
