/*
 * Stand-in for the maker's IoT platform (not served by any registry): only the members this project calls.
 */
package com.valdanix.das.simple;

import com.valdanix.das.msg.IMsg;

import io.netty.channel.ChannelHandlerContext;

import java.nio.ByteBuffer;
import java.util.List;

/** A protocol plug-in's codec: one frame to messages, one command message to bytes. */
public interface ISimpleMsgResolver {
    List<IMsg> bufToMsg(ChannelHandlerContext ctx, ByteBuffer buf);

    ByteBuffer msgToBuf(IMsg msg);
}
