/*
 * Parses one already-split inbound frame into a MsgWrap and builds outgoing ASCII frames, leaving
 * the payload handling to a subclass. decode sets big-endian order and calls matchedFrame, which
 * looks at the first byte. 'Y' and '$' frames keep every remaining byte as payload, with type "Y"
 * or "S". '*' frames are split on commas into maker, device number, message type and a payload
 * ending in '#'. A matched wrap goes to the subclass's onDecodeMsg. encode writes '*', a
 * comma-separated header, the payload from onEncodeMsg, and a closing '#'.
 */
package com.valdanix.hxt.das;

import com.valdanix.common.protocol.ByteUtil;
import com.valdanix.common.protocol.DateUtil;
import com.valdanix.das.msg.IMsg;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelHandlerContext;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class FrameCodec {


    private static final Logger LOGGER = LoggerFactory.getLogger(FrameCodec.class);
    private static final byte ASCII_START = '*';
    private static final byte YMODE_START = 'Y';// Y模式
    private static final byte SMODE_START = '$';// $模式
    private static final byte ASCII_END = '#';
    private static final byte SPLITTER = ',';
    private static int YMODE_FRAME_LENGTH = 32;
    private static int MAX_BUFFER_SIZE = 1024;
    private static String PLAT_CODE = "000";
    final ByteOrder ORDER = ByteOrder.BIG_ENDIAN;

    /**
     * 将传入数据解析成IMsg相关信息
     */
    public List<IMsg> decode(ChannelHandlerContext ctx, ByteBuffer buf) {
        // The order is set on the caller's buffer itself, so the change stays on it after this
        // call.
        buf.order(ORDER);

        // 解析出一个完整的包
        MsgWrap wrap = this.matchedFrame(buf);
        // Null means the start byte was unknown or the ASCII layout was broken; the cause is
        // already logged and onDecodeMsg is skipped.
        if (wrap == null) {
            return null;
        }

        return onDecodeMsg(ctx, wrap);
    }

    // IMsg转换由MsgResolver实现
    protected abstract List<IMsg> onDecodeMsg(ChannelHandlerContext ctx, MsgWrap wrap);

    /**
     * 转换成MsgWrap
     * 由Y模式, $模式, ASCII模式组成
     */
    private MsgWrap matchedFrame(ByteBuffer byteBuffer) {

        ByteBuf buf = Unpooled.wrappedBuffer(byteBuffer);
        MsgWrap wrap = new MsgWrap();
        //起始标识符
        byte start = buf.readByte();
        // Y mode does no header parsing: the whole rest of the frame is payload, and the type "Y"
        // later picks the packet class.
        if (start == YMODE_START) {
            wrap.setMsgType("Y");
            byte[] bytes = new byte[buf.readableBytes()];
            buf.readBytes(bytes);
            wrap.setData(bytes);
            return wrap;
        } else if (start == SMODE_START) {
            wrap.setMsgType("S");
            byte[] bytes = new byte[buf.readableBytes()];
            buf.readBytes(bytes);
            wrap.setData(bytes);
            return wrap;
        } else if (start == ASCII_START) {
            byte[] tmpBytes = null;
            int splitIndex = buf.indexOf(buf.readerIndex(), buf.writerIndex(), SPLITTER);
            // Requires a non-empty field: indexOf gives -1 when no comma is left, and the reader
            // index itself when the field is empty, and both fail this test.
            if (splitIndex > buf.readerIndex()) {
                tmpBytes = new byte[splitIndex - buf.readerIndex()];
                buf.readBytes(tmpBytes);
                wrap.setMaker(ByteUtil.getAsciiString(tmpBytes));
                //skipping split byte
                buf.readByte();
                splitIndex = buf.indexOf(buf.readerIndex(), buf.writerIndex(), SPLITTER);
                if (splitIndex > buf.readerIndex()) {
                    tmpBytes = new byte[splitIndex - buf.readerIndex()];
                    buf.readBytes(tmpBytes);
                    wrap.setDevNo(ByteUtil.getAsciiString(tmpBytes));
                    //skipping split byte
                    buf.readByte();
                    splitIndex = buf.indexOf(buf.readerIndex(), buf.writerIndex(), SPLITTER);
                    if (splitIndex > buf.readerIndex()) {
                        tmpBytes = new byte[splitIndex - buf.readerIndex()];
                        buf.readBytes(tmpBytes);
                        wrap.setMsgType(ByteUtil.getAsciiString(tmpBytes));
                        //skipping split byte
                        buf.readByte();
                        //把剩余的字节传递出去
                        byte[] bytes = new byte[buf.readableBytes() - 1];//最后一个字节为帧尾
                        buf.readBytes(bytes);
                        wrap.setData(bytes);
                        // A wrong last byte rejects the whole frame, even though data was already
                        // set on the wrap.
                        if (buf.readByte() != ASCII_END) {
                            LOGGER.error("Frame end wrong");
                            return null;
                        }
                        return wrap;
                    } else {
                        LOGGER.error("Frame Analysis wrong");
                        return null;
                    }
                } else {
                    LOGGER.error("Frame Analysis wrong");
                    return null;
                }
            } else {
                LOGGER.error("Frame Analysis wrong");
                return null;
            }
        }

        // Reached for any start byte other than 'Y', '$' or '*'.
        LOGGER.error("unsuppert message type");

        return null;
    }

    protected abstract void onEncodeMsg(ByteBuffer buffer, IMsg msg);

    /**
     * ByteBuffer编码
     */
    public ByteBuffer encode(IMsg msg) {
        // The fixed 1024 bytes must hold header, payload and '#', or put throws; the position is
        // left just after '#', and the limit stays at capacity.
        ByteBuffer buffer = ByteBuffer.allocate(MAX_BUFFER_SIZE).order(ORDER);
        buffer.put(ASCII_START);

        StringBuilder sb = new StringBuilder();
        // Only the first two characters of the target id are used, and an id shorter than two
        // characters throws here.
        sb.append(msg.getTargetDeviceId().substring(0, 2));
        sb.append(",");
        sb.append(PLAT_CODE);
        sb.append(",");
        sb.append(msg.getMsgCode());
        sb.append(",");
        // Time of sending, formatted with the pattern HHmmss, so 14:05:09 gives "140509" and a
        // header like "*AB,000,V1,140509,".
        sb.append(DateUtil.format(new Date(), "HHmmss"));
        sb.append(",");
        buffer.put(ByteUtil.getBytes(sb.toString()));//写Header部分

        // The payload follows straight after the header's trailing comma, with no separator of its
        // own.
        onEncodeMsg(buffer, msg);//写数据部分

        buffer.put(ASCII_END);// 添加帧尾

        return buffer;
    }

    /**
     * Parsed pieces of one frame; maker and devNo are only filled for '*' frames and stay null for
     * 'Y' and '$'.
     */
    class MsgWrap {
        private String msgType;
        private String maker;
        private String devNo;
        private byte[] data;

        public byte[] getData() {
            return data;
        }

        public void setData(byte[] data) {
            this.data = data;
        }

        public String getMsgType() {
            return msgType;
        }

        public void setMsgType(String msgType) {
            this.msgType = msgType;
        }

        public String getMaker() {
            return maker;
        }

        public void setMaker(String maker) {
            this.maker = maker;
        }

        public String getDevNo() {
            return devNo;
        }

        public void setDevNo(String devNo) {
            this.devNo = devNo;
        }
    }
}
