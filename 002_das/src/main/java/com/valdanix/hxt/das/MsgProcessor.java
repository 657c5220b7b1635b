/*
 * Accepts every inbound message without doing anything, always returning true whatever hasThrow
 * is.
 */
package com.valdanix.hxt.das;

import com.valdanix.das.core.InboundMsgProcessor;
import com.valdanix.das.msg.IMsg;

import org.springframework.stereotype.Component;

@Component
public class MsgProcessor implements InboundMsgProcessor {
    @Override
    public boolean processInboundMsg(IMsg msg, boolean hasThrow) {
        return true;
    }
}
