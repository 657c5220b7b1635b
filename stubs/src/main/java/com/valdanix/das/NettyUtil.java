/*
 * Stand-in for the maker's IoT platform (not served by any registry): only the members this project calls.
 */
package com.valdanix.das;

import io.netty.channel.Channel;
import io.netty.util.AttributeKey;

import java.net.InetSocketAddress;
import java.net.SocketAddress;

public class NettyUtil {
    private static final AttributeKey<String> CLIENT_ID = AttributeKey.valueOf("clientId");

    /** The device code bound to the channel by the access server, or null before login. */
    public static String getClientId(Channel channel) {
        return channel.attr(CLIENT_ID).get();
    }

    public static void setClientId(Channel channel, String clientId) {
        channel.attr(CLIENT_ID).set(clientId);
    }

    public static String getChannelRemoteIP(Channel channel) {
        SocketAddress address = channel.remoteAddress();
        if (address instanceof InetSocketAddress) {
            return ((InetSocketAddress) address).getAddress().getHostAddress();
        }
        return String.valueOf(address);
    }
}
