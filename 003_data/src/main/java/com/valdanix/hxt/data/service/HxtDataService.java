/*
 * Listens on the message topic for the HXTTH device type and turns each HXT_OIL message into oil
 * readings. Each JSON message is parsed into a CacheMsgWrap, and its inner message is dispatched
 * by tag. For an oil message, the first dataContent entry is read for its two analog channels,
 * which become two OilDto records. Both records are handed to the oil processing service obtained
 * from HxtConfig in a single call.
 */
package com.valdanix.hxt.data.service;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.Lists;
import com.valdanix.common.service.AbstractMessageListener;
import com.valdanix.common.protocol.BusinessDataEnum;
import com.valdanix.das.msg.IMsg;
import com.valdanix.das.pojo.CacheMsgWrap;
import com.valdanix.dms.DmsTopics;
import com.valdanix.hxt.data.config.HxtConfig;
import com.valdanix.vehicle.oil.data.dto.OilDto;

import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class HxtDataService extends AbstractMessageListener {

    private static Logger logger = LoggerFactory.getLogger(HxtDataService.class);


    /**
     * A single topic is resolved once at class load and handed to the listener base class through
     * the constructor.
     */
    private static final List<String> topics = Collections.singletonList(DmsTopics.getTopicByDeviceType("HXTTH"));

    public HxtDataService() {
        super(topics);
    }

    @Autowired
    private HxtConfig hxtConfig;

    /**
     * 处理从主题接收到的消息
     *
     * @param topic   topic主题
     * @param jsonMsg 消息，由源设备类型、源设备id、业务数据类型、业务数据组成
     */
    @Override
    protected void handleMessage(String topic, String jsonMsg) {
        logger.info("received published msg.  topic:{}\n{}", topic, jsonMsg);
        // Messages that are empty or the literal JSON null make parseObject return null, which the
        // check below drops with an error log.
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

    /**
     * 按业务数据类型处理设备消息
     *
     * @param iMsg 设备消息
     */
    private void processMsg(IMsg iMsg) {
        Object tag = iMsg.getTag();
        // Untagged messages are ignored silently, with no log entry.
        if (tag == null) {
            return;
        }
        Map<String, Object> paramMap = iMsg.getParams();
        String deviceType = iMsg.getSourceDeviceType();
        String deviceCode = iMsg.getSourceDeviceId();
        // Enum valueOf throws IllegalArgumentException when the tag text names no BusinessDataEnum
        // constant, so an unknown tag fails here rather than reaching the default branch.
        BusinessDataEnum e = BusinessDataEnum.valueOf(tag.toString());
        switch (e) {
            case HXT_OIL:
                processOil(deviceType, deviceCode,paramMap);
                break;
            default:
                break;
        }

    }


    /**
     * 处理油箱数据
     *
     * @param paramMap 设备上报的油箱请求数据
     */
    private void processOil(String deviceType,String deviceCode,Map<String, Object> paramMap) {
        // The dataContent list must be present and non-empty, and only its first entry is read.
        List<Map<String, Object>> paramMapList = (List<Map<String, Object>>) paramMap.get("dataContent");
        Map<String, Object> oilParams = paramMapList.get(0);

        List<OilDto> oilDtos = Lists.newArrayList();

        OilDto oilDto1 = new OilDto();
        oilDto1.setCount(1);
        // Date(long) treats gps_datetime as epoch milliseconds, and the cast requires it to be
        // stored as a Long.
        oilDto1.setTime(new Date((Long) oilParams.get("gps_datetime")));
        // The device id joins type and code with no separator, for example "HXTTH" and "123" give
        // "HXTTH123".
        oilDto1.setDeviceId(deviceType+deviceCode);
        oilDto1.setMeasureType("0");
        oilDto1.setNewVal(true);
        // Parsing through toString accepts both a number and numeric text, such as 45.5 or "45.5".
        oilDto1.setRemainVal(Float.parseFloat(oilParams.get("analog1").toString()));
        oilDto1.setChannelId("1");
        OilDto oilDto2 = new OilDto();
        oilDto2.setCount(1);
        oilDto2.setTime(new Date((Long) oilParams.get("gps_datetime")));
        oilDto2.setDeviceId(deviceType+deviceCode);
        oilDto2.setMeasureType("0");
        oilDto2.setNewVal(true);
        oilDto2.setRemainVal(Float.parseFloat(oilParams.get("analog2").toString()));
        oilDto2.setChannelId("2");

        oilDtos.add(oilDto1);
        oilDtos.add(oilDto2);
        // Both channel readings share the same time and device id and go out together in one list.
        hxtConfig.getVehicleOilService().process(oilDtos);


    }
}
