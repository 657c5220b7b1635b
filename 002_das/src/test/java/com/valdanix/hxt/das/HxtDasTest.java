/*
 * Checks the HXT codec on an embedded Netty channel: bytes go through HxtSplitDecoder, which cuts
 * whole frames from the stream, and each frame goes to MsgResolver.bufToMsg, which turns it into
 * messages, while msgToBuf encodes a command. JUnit makes a new instance for each test, so each
 * test starts with a fresh channel that has no client id. Binding an id with NettyUtil.setClientId
 * changes the results: a login then gives no connection message, and binary frames take that id as
 * their device.
 */
package com.valdanix.hxt.das;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valdanix.common.protocol.ByteUtil;
import com.valdanix.common.protocol.DateUtil;
import com.valdanix.das.DasConfig;
import com.valdanix.das.NettyUtil;
import com.valdanix.das.msg.DeviceConnectionMsg;
import com.valdanix.das.msg.DeviceMsg;
import com.valdanix.das.msg.IMsg;
import com.valdanix.hxt.common.protocol.MsgParams;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.embedded.EmbeddedChannel;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

class HxtDasTest {
    /**
     * Text login frame: device 4106051001, clock 04:12:13, valid fix at 30°15.1234' N,
     * 120°03.0000' E, 10.5 knots heading 180, and a status word with every bit set, so the ACC bit
     * is set wherever it lies.
     */
    static final String V1 = "*HQ,4106051001,V1,041213,A,3015.1234,N,12003.0000,E,10.5,180,171226,FFFFFFFF#";
    // 'Y', analog1 3200, analog2 300, a skipped byte, 04:12:13 17-12-26, 30°15.1234', a skipped byte,
    // 120°03.0000' with flags e (valid, N, E), 45 knots heading 180, status with ACC (bit 10), 3 bytes
    static final String Y = "59" + "0c80" + "012c" + "00" + "041213" + "171226" + "30151234" + "00"
            + "120030000e" + "045180" + "00000400" + "000000";
    // '$', 5 skipped bytes, the same time and place with flags a (valid, S, E), no ACC
    static final String S = "24" + "0000000000" + "041213" + "171226" + "30151234" + "00"
            + "120030000a" + "045180" + "00000000" + "000000";

    final MsgResolver resolver = new AnnotationConfigApplicationContext(DasConfig.class, MsgResolver.class)
            .getBean(MsgResolver.class);
    /**
     * The decoder is the only handler, so readInbound returns the frames it cuts. The channel's
     * remote address is not an InetSocketAddress, so NettyUtil.getChannelRemoteIP gives its text,
     * "embedded", as the terminal IP.
     */
    final EmbeddedChannel channel = new EmbeddedChannel(new HxtSplitDecoder());

    /**
     * Expects bytes that make exactly one whole frame; with fewer, readInbound gives null and
     * nioBuffer throws. The first context is the decoder's, so bufToMsg sees this channel and any
     * client id bound to it.
     */
    List<IMsg> receive(byte[] bytes) {
        channel.writeInbound(Unpooled.wrappedBuffer(bytes));
        ByteBuf frame = channel.readInbound();
        return resolver.bufToMsg(channel.pipeline().firstContext(), frame.nioBuffer());
    }

    static Map<String, Object> content(IMsg msg) {
        return ((List<Map<String, Object>>) msg.getParams().get("dataContent")).get(0);
    }

    @Test
    void decoderCutsFramesFromTheStream() {
        channel.writeInbound(Unpooled.wrappedBuffer("garbage".getBytes()));
        // The garbage and 1100 zero bytes must not block the V1 frame that follows.
        channel.writeInbound(Unpooled.wrappedBuffer(new byte[1100]));
        channel.writeInbound(Unpooled.copiedBuffer(V1.substring(0, 30), StandardCharsets.US_ASCII));
        // The first 30 characters stop before the closing '#', so no frame comes out yet.
        assertNull(channel.readInbound());
        channel.writeInbound(Unpooled.copiedBuffer(V1.substring(30), StandardCharsets.US_ASCII));
        // The frame comes out as exactly the V1 text, with none of the junk before it.
        assertEquals(V1, ((ByteBuf) channel.readInbound()).toString(StandardCharsets.US_ASCII));

        byte[] y = ByteUtil.hexStringToBytes(Y);
        // Y is 32 bytes; the first 20 give no frame until the other 12 arrive.
        channel.writeInbound(Unpooled.wrappedBuffer(y, 0, 20));
        assertNull(channel.readInbound());
        channel.writeInbound(Unpooled.wrappedBuffer(y, 20, 12));
        assertEquals(32, ((ByteBuf) channel.readInbound()).readableBytes());
        assertNull(channel.readInbound());
    }

    @Test
    void loginFrameGivesConnectionAndPosition() throws Exception {
        List<IMsg> msgs = receive(V1.getBytes());
        assertEquals(2, msgs.size());
        DeviceConnectionMsg connection = assertInstanceOf(DeviceConnectionMsg.class, msgs.get(0));
        assertEquals("HQ4106051001", connection.getSourceDeviceId());
        assertEquals("das-1", connection.getDasNodeId());
        assertEquals("embedded", connection.getTerminalIp());

        IMsg gps = msgs.get(1);
        assertEquals("VEHICLE_GPS", gps.getTag());
        assertEquals("HXTTH", gps.getSourceDeviceType());
        assertEquals("HQ4106051001", gps.getSourceDeviceId());
        Map<String, Object> values = content(gps);
        // 30 + 15.1234/60 = 30.2520567; the longitude is 120 + 3/60 = 120.05.
        assertEquals(30.252057, (double) values.get("gps_latitude"), 1e-6);
        assertEquals(120.05, (double) values.get("gps_longitude"), 1e-6);
        // Knots become km/h: 10.5 × 1.852 = 19.446.
        assertEquals(10.5 * 1.852, (double) values.get("gps_speed"), 1e-9);
        assertEquals(DateUtil.parse("171226121213", "ddMMyyHHmmss"), values.get("gps_datetime"));
        assertEquals(true, values.get("ignition"));
        assertEquals(true, values.get("gpsValid"));

        // once the access server has bound the device to the channel, a login gives the position only
        NettyUtil.setClientId(channel, "HQ4106051001");
        assertEquals(List.of("VEHICLE_GPS"), receive(V1.getBytes()).stream().map(IMsg::getTag).toList());
    }

    @Test
    void binaryFramesBelongToTheLoggedInDevice() {
        // Y and $ frames carry no device number, so the id expected on their messages comes from
        // the client id bound here.
        NettyUtil.setClientId(channel, "HQ4106051001");
        List<IMsg> msgs = receive(ByteUtil.hexStringToBytes(Y));
        assertEquals(List.of("VEHICLE_GPS", "HXT_OIL"), msgs.stream().map(IMsg::getTag).toList());
        IMsg oil = msgs.get(1);
        assertEquals("HQ4106051001", oil.getSourceDeviceId());
        Map<String, Object> values = content(oil);
        // The analog fields read as 16-bit big-endian numbers: 0x0c80 = 3200, 0x012c = 300.
        assertEquals(3200, values.get("analog1"));
        assertEquals(300, values.get("analog2"));
        assertEquals(30.252057, (double) values.get("gps_latitude"), 1e-6);
        assertEquals(120.05, (double) values.get("gps_longitude"), 1e-6);
        assertEquals(45 * 1.852, (double) values.get("gps_speed"), 1e-9);
        assertEquals(true, values.get("ignition"));

        msgs = receive(ByteUtil.hexStringToBytes(S));
        assertEquals(List.of("VEHICLE_GPS"), msgs.stream().map(IMsg::getTag).toList());
        values = content(msgs.get(0));
        assertEquals(true, values.get("gpsValid"));
        assertEquals(-30.252057, (double) values.get("gps_latitude"), 1e-6);
        assertEquals(false, values.get("ignition"));
    }

    @Test
    void reportIntervalCommandIsEncoded() {
        DeviceMsg d1 = new DeviceMsg();
        d1.setMsgCode("D1");
        d1.setTargetDevice("HXTTH", "HQ4106051001");
        d1.setParams(Map.of(MsgParams.INTERVAL, 30));
        ByteBuffer buf = resolver.msgToBuf(d1);
        // The test flips the buffer before decoding it, so msgToBuf leaves the written bytes
        // before the position; flip makes them the readable range.
        buf.flip();
        String text = StandardCharsets.US_ASCII.decode(buf).toString();
        // Expected shape *HQ,000,D1,<six digits>,30,1#, with the interval 30 in decimal; the
        // six-digit field is matched by any digits.
        assertTrue(text.matches("\\*HQ,000,D1,\\d{6},30,1#"), text);
    }

    @Test
    void unknownOrUnterminatedFramesGiveNoMessage() {
        assertTrue(resolver.bufToMsg(null, ByteBuffer.wrap("*HQ,4106051001,XX,1#".getBytes())).isEmpty());
        // A frame not ending in '#' gives null, not an empty list, so callers must handle both.
        assertNull(resolver.bufToMsg(null, ByteBuffer.wrap(V1.replace('#', '!').getBytes())));
    }
}
