/*
 * Spring-managed resolver that supplies FrameCodec's payload steps. bufToMsg runs decode and logs
 * any exception. onDecodeMsg loads a packet class named after the message type, unpacks the
 * payload into a parameter map, and wraps it in DeviceMsg objects tagged with a business data
 * type. A "V1" frame on a channel that has no client id yet also yields a connection message.
 * msgToBuf runs encode, and onEncodeMsg fills the payload from the message's params through the
 * same class lookup.
 */
package com.valdanix.hxt.das;

import com.google.common.collect.Lists;
import com.valdanix.common.protocol.BusinessDataEnum;
import com.valdanix.common.util.StringUtils;
import com.valdanix.das.DasConfig;
import com.valdanix.das.NettyUtil;
import com.valdanix.das.msg.DeviceConnectionMsg;
import com.valdanix.das.msg.DeviceMsg;
import com.valdanix.das.msg.IMsg;
import com.valdanix.das.pojo.DeviceGuid;
import com.valdanix.das.simple.ISimpleMsgResolver;
import com.valdanix.hxt.das.packet.AbstractPacket;

import io.netty.channel.ChannelHandlerContext;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class MsgResolver extends FrameCodec implements ISimpleMsgResolver {
    private final Logger LOGGER = LoggerFactory.getLogger(MsgResolver.class);
    @Autowired
    DasConfig dasConfig;

    /**
     * Gives null when decoding throws or no frame matched, and an empty list when no packet or
     * device code could be found.
     */
    public List<IMsg> bufToMsg(ChannelHandlerContext ctx, ByteBuffer buf) {
        List<IMsg> list = null;
        try {
            list = super.decode(ctx, buf);
        } catch (Exception e) {
            LOGGER.error(e.toString(), e);
        }
        return list;
    }

    public ByteBuffer msgToBuf(IMsg msg) {
        return super.encode(msg);
    }

    @Override
    protected List<IMsg> onDecodeMsg(ChannelHandlerContext ctx, FrameCodec.MsgWrap wrap) {
        List<IMsg> msgList = Lists.newArrayList();
        String msgCode = wrap.getMsgType();
        byte[] data = wrap.getData();

        //data部分转AbstractPacket
        AbstractPacket bPacket = unPackByMsgCode(msgCode, data);
        if (bPacket == null) {
            return msgList;
        }

        //设置deviceCode
        String deviceCode = null;
        // V1 frames carry their own identity, e.g. maker "AB" and devNo "123" give "AB123"; other
        // types use the client id stored on the channel.
        if (msgCode.equalsIgnoreCase("V1")) {
            deviceCode = wrap.getMaker() + wrap.getDevNo();
        } else {
            deviceCode = NettyUtil.getClientId(ctx.channel());
        }
        // Y and $ frames on a channel without a stored client id end here with no messages.
        if (deviceCode == null) {
            LOGGER.error("no deviceCode");
            return msgList;
        }

        // 设置相关信息
        Map<String, Object> paramMap = bPacket.getParamMap();

        // The switch is case-sensitive while the V1 test above is not, so "v1" or any other type
        // with a packet class gives an empty list.
        switch (msgCode) {
            case "V1": {
                String clientId = NettyUtil.getClientId(ctx.channel());
                // The connection message is only added while the channel has no client id, which
                // marks the first V1 frame seen on it.
                if (StringUtils.isBlank(clientId)) {
                    addDeviceConnectionMsg(ctx, deviceCode, msgList);
                }
                addDeviceMsg(msgList, deviceCode, msgCode, paramMap, BusinessDataEnum.VEHICLE_GPS);
                break;
            }
            case "Y": {
                //Y模式
                addDeviceMsg(msgList, deviceCode, msgCode, paramMap, BusinessDataEnum.VEHICLE_GPS);
                addDeviceMsg(msgList, deviceCode, msgCode, paramMap, BusinessDataEnum.HXT_OIL);
                break;
            }
            case "S": {
                // $模式
                addDeviceMsg(msgList, deviceCode, msgCode, paramMap, BusinessDataEnum.VEHICLE_GPS);
                break;
            }
        }
        return msgList;
    }

    @Override
    protected void onEncodeMsg(ByteBuffer buffer, IMsg msg) {
        AbstractPacket bPacket = getPacketInstance(msg.getMsgCode());
        // Without a packet class, no payload is written, but encode still adds the header and '#'.
        if (bPacket == null) {
            return;
        }

        bPacket.setParamMap(msg.getParams());
        byte[] bytes = bPacket.pack();
        // A null or empty pack result writes nothing.
        if (bytes != null && bytes.length > 0) {
            buffer.put(bytes);
        }
    }


    /**
     * 解析封装成的类
     */
    private AbstractPacket unPackByMsgCode(String msgCode, byte[] bytes) {
        AbstractPacket bPacket = getPacketInstance(msgCode);
        if (bPacket == null) {
            LOGGER.error("packet instance is null");
            return null;
        }

        // A new instance is made for every frame, so no packet state carries over between frames.
        bPacket.unpack(bytes);
        return bPacket;
    }

    /**
     * 根据msgCode获得对应的Packet实例
     */
    private AbstractPacket getPacketInstance(String msgCode) {
        AbstractPacket bPacket = null;

        // The class name comes from AbstractPacket's package, e.g. msgCode "V1" gives "<that
        // package>.PacketV1"; a missing class or failed construction is logged and gives null.
        String packageName = AbstractPacket.class.getPackage().getName();// 找到包名
        String className = packageName + ".Packet" + msgCode;

        try {
            bPacket = (AbstractPacket) Class.forName(className).newInstance();
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
        }
        return bPacket;
    }

    private void addDeviceMsg(List<IMsg> msgList, String deviceCode, String msgCode, Map<String, Object> paramMap, BusinessDataEnum e) {

        DeviceMsg dMsg = new DeviceMsg();
        dMsg.setMsgCode(msgCode);
        dMsg.setParams(paramMap);
        dMsg.setSourceDevice("HXTTH", deviceCode);
        dMsg.setTargetDevice(DeviceGuid.getCloudType(), DeviceGuid.getCloudNum());
        // A null enum leaves the tag unset.
        if (e != null) {
            dMsg.setTag(e.name());
        }
        msgList.add(dMsg);
    }

    private void addDeviceConnectionMsg(ChannelHandlerContext ctx, String deviceCode, List<IMsg> msgList) {


        DeviceConnectionMsg dcMsg = new DeviceConnectionMsg();
        dcMsg.setSourceDevice("HXTTH", deviceCode);
        dcMsg.setTargetDevice(DeviceGuid.getCloudType(), DeviceGuid.getCloudNum());
        dcMsg.setConnected(true);
        // The connection message records the DAS node handling the channel and the terminal's
        // remote IP.
        dcMsg.setDasNodeId(dasConfig.getDasNodeId());
        dcMsg.setTerminalIp(NettyUtil.getChannelRemoteIP(ctx.channel()));
        msgList.add(dcMsg);
    }
}
