/*
 * Splits the inbound byte stream into single frames for the later parsing stage. Netty's
 * ByteToMessageDecoder calls decode with the bytes gathered so far. Returning without consuming
 * anything keeps those bytes for the next call, when more data has arrived. '*' frames run up to
 * and including the first '#'. 'Y' and '$' frames are a fixed 32 bytes. Any other leading byte, or
 * more than 1024 buffered bytes, causes all readable bytes to be discarded.
 */
package com.valdanix.hxt.das;

import com.valdanix.common.protocol.ByteUtil;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.ByteToMessageDecoder;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HxtSplitDecoder extends ByteToMessageDecoder {
    private static final Logger LOGGER = LoggerFactory.getLogger(HxtSplitDecoder.class);
    private static final byte ASCII_START = '*';
    private static final byte YMODE_START = 'Y';// Y模式
    private static final byte SMODE_START = '$';// $模式
    private static final byte ASCII_END = '#';
    private static int YMODE_FRAME_LENGTH = 32;
    private final static int MAX_FRAME_LENGTH = 1024;
    private final static int MIN_FRAME_LENGTH = 2;


    @Override
    protected void decode(ChannelHandlerContext channelHandlerContext, ByteBuf in, List<Object> out) {
        int readableBytes = in.readableBytes();
        in.markReaderIndex();

        // Fewer than two bytes cannot be classified yet, so nothing is consumed.
        if (readableBytes < MIN_FRAME_LENGTH) {
            return;
        }

        // Above the limit, the entire accumulated content is read out and logged as hex, not just
        // the excess.
        if (readableBytes > MAX_FRAME_LENGTH) {
            byte[] tempBytes = new byte[readableBytes];
            in.readBytes(tempBytes);
            LOGGER.error("data[{}] more than max length[{}], drop", ByteUtil.bytesToHexString(tempBytes), MAX_FRAME_LENGTH);
            return;
        }


        byte start = in.getByte(in.readerIndex());
        if (start == ASCII_START) {
            // The search starts at the reader index, and the frame includes the '#': with the
            // reader at 0 and '#' at 9, 10 bytes are emitted.
            int endIndex = in.indexOf(in.readerIndex(), in.writerIndex(), ASCII_END);

            if (endIndex > 0) {
                byte[] messageBytes = new byte[endIndex + 1 - in.readerIndex()];

                in.readBytes(messageBytes);
                ByteBuf frame = Unpooled.wrappedBuffer(messageBytes);
                out.add(frame);
            } else {
                // getBytes copies without moving the reader index, so the partial frame stays
                // buffered until its '#' arrives.
                byte[] tempBytes = new byte[in.writerIndex() - in.readerIndex()];
                in.getBytes(in.readerIndex(), tempBytes);
                LOGGER.info("not yet  " + ByteUtil.bytesToHexString(tempBytes));
                return;
            }
        } else if (start == YMODE_START || start == SMODE_START) {
            // With 40 readable bytes, 32 are emitted now and the remaining 8 are looked at on the
            // decoder's next pass.
            if (readableBytes < YMODE_FRAME_LENGTH) {
                byte[] tempBytes = new byte[in.writerIndex() - in.readerIndex()];
                in.getBytes(in.readerIndex(), tempBytes);
                LOGGER.info("not yet " + ByteUtil.bytesToHexString(tempBytes));
                return;
            } else {
                byte[] frameBytes = new byte[YMODE_FRAME_LENGTH];
                in.readBytes(frameBytes);
                ByteBuf frame = Unpooled.wrappedBuffer(frameBytes);
                out.add(frame);
            }
        }else {
            // An unknown start byte drops all readable bytes, including any later frames in the
            // same buffer.
            byte[] dropBytes = new byte[in.writerIndex() - in.readerIndex()];
            in.readBytes(dropBytes);
            LOGGER.info("drop data: " + ByteUtil.bytesToHexString(dropBytes));
        }


    }

}
