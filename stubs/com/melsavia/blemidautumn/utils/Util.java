// Stand-in for the ZG band SDK's Util (device SDK no registry serves): bytes as hex text.
package com.melsavia.blemidautumn.utils;

public class Util {
    /** Bytes as upper-case hex pairs separated by spaces, e.g. "A5 01 00 A4". */
    public static String bytesToString(byte[] bytes) {
        if (bytes == null) return "null";
        StringBuilder sb = new StringBuilder(bytes.length * 3);
        for (byte b : bytes) sb.append(sb.length() == 0 ? "" : " ").append(String.format("%02X", b & 0xFF));
        return sb.toString();
    }
}
