// Stand-in for ViseBle's HexUtil (com.vise.baseble.utils.HexUtil): byte helpers for device packets.
package com.vise.baseble.utils;

public class HexUtil {
    private static final char[] DIGITS = "0123456789abcdef".toCharArray();

    /** Lower-case hex, two characters per byte. */
    public static String encodeHexStr(byte[] data) {
        if (data == null) return "";
        char[] out = new char[data.length * 2];
        for (int i = 0; i < data.length; i++) {
            out[2 * i] = DIGITS[(data[i] >> 4) & 0xf];
            out[2 * i + 1] = DIGITS[data[i] & 0xf];
        }
        return new String(out);
    }

    public static byte[] subBytes(byte[] src, int begin, int count) {
        byte[] out = new byte[count];
        System.arraycopy(src, begin, out, 0, count);
        return out;
    }

    /** Up to 4 bytes, least significant first, read as unsigned: {0x02, 0x01} gives 258. */
    public static int byteToInt(byte[] data) {
        return (int) byteToLong(data, 0, Math.min(4, data.length), false);
    }

    /** len bytes from offset, unsigned; bigEndian false means the first byte is the least significant. */
    public static long byteToLong(byte[] data, int offset, int len, boolean bigEndian) {
        long v = 0;
        for (int i = 0; i < len; i++) {
            int b = data[offset + (bigEndian ? i : len - 1 - i)] & 0xff;
            v = (v << 8) | b;
        }
        return v;
    }
}
