/*
 * Stand-in for the maker's IoT platform (not served by any registry): only the members this project calls.
 */
package com.valdanix.das.core;

import com.valdanix.das.msg.IMsg;

/** A protocol plug-in's check of each inbound message; true lets the access server publish it. */
public interface InboundMsgProcessor {
    boolean processInboundMsg(IMsg msg, boolean hasThrow);
}
