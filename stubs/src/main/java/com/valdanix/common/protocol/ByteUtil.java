/*
 * Stand-in for the maker's IoT platform (not served by any registry): only the members this project calls.
 */
package com.valdanix.common.protocol;

import java.nio.charset.StandardCharsets;
import java.util.HexFormat;

public class ByteUtil {
    public static String getAsciiString(byte[] bytes) {
        return new String(bytes, StandardCharsets.US_ASCII);
    }

    public static byte[] getBytes(String text) {
        return text.getBytes(StandardCharsets.US_ASCII);
    }

    public static String bytesToHexString(byte[] bytes) {
        return HexFormat.of().formatHex(bytes);
    }

    /** Either case; an odd-length string is read as if it had a leading 0, so "e" gives {0x0e}. */
    public static byte[] hexStringToBytes(String hex) {
        return HexFormat.of().parseHex(hex.length() % 2 == 0 ? hex : "0" + hex);
    }
}
