// Stand-in for the ZG band SDK's ByteUtil (device SDK no registry serves): bytes as hex text.
package com.melsavia.blemidautumn.utils;

public class ByteUtil {
    /** Bytes as upper-case hex pairs without separators, e.g. "A50100A4". */
    public static String bytesToString1(byte[] bytes) {
        if (bytes == null) return "null";
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) sb.append(String.format("%02X", b & 0xFF));
        return sb.toString();
    }
}
