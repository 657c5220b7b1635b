/*
 * Stand-in for the maker's IoT platform (not served by any registry): only the members this project calls.
 */
package com.valdanix.das.pojo;

import com.valdanix.das.msg.IMsg;

/** The envelope of one message on the platform's topics, carried as fastjson JSON. */
public class CacheMsgWrap {
    private IMsg msg;

    public CacheMsgWrap() {
    }

    public CacheMsgWrap(IMsg msg) {
        this.msg = msg;
    }

    public IMsg getMsg() {
        return msg;
    }

    public void setMsg(IMsg msg) {
        this.msg = msg;
    }
}
