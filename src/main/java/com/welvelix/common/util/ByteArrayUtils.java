/*
 * Byte-array helpers: null-tolerant comparison, all-zero and all-one checks, a repeating-key XOR,
 * hex encoding and decoding that accepts both letter cases, and UTF-8 string conversion. All
 * methods are static and keep no state apart from a logger that hexToByte uses when a character
 * fails to parse.
 */
package com.welvelix.common.util;

import androidx.annotation.Nullable;

import com.welvelix.common.ThLog;

import java.nio.charset.Charset;

public class ByteArrayUtils {
    /**
     * Written to only by hexToByte, which logs the whole input before rethrowing a bad digit's
     * exception.
     */
    private static final ThLog gDebug = ThLog.createCommonLogger(ThLog.getDecryptedLogTag("25161B011E150406163A10360B05"));

    @Deprecated
    public static boolean isByteArrayEqual(byte[] a1, byte[] a2) {
        return equals(a1, a2);
    }

    /**
     * 足容忍性写法：任一数组为 null 或为空时返回 false。
     */
    public static boolean equals(byte[] a1, byte[] a2) {
        // Two nulls or two empty arrays compare unequal here, unlike java.util.Arrays.equals.
        if (a1 == null || a2 == null || a1.length <= 0 || a2.length <= 0) {
            return false;
        }
        if (a1.length != a2.length) {
            return false;
        }

        for (int i = 0; i < a1.length; ++i) {
            if (a1[i] != a2[i]) {
                return false;
            }
        }
        return true;
    }

    public static boolean isAllZero(byte[] arr) {
        // A null or empty array returns false, so an empty array does not count as all zero.
        if (arr == null || arr.length <= 0) {
            return false;
        }
        for (byte num : arr) {
            if (num != 0) {
                return false;
            }
        }
        return true;
    }

    public static boolean isAllOne(byte[] arr) {
        if (arr == null || arr.length <= 0) {
            return false;
        }
        for (byte num : arr) {
            if (num != 1) {
                return false;
            }
        }
        return true;
    }

    public static byte[] xor(byte[] a1, byte[] a2) {
        byte result[] = new byte[a1.length];
        for (int i = 0; i < a1.length; ++i) {
            // a2 repeats as a key: with a1 of length 5 and a2 of length 2, bytes 0, 2 and 4 use
            // a2[0]. The result always has a1's length.
            result[i] = (byte) (a1[i] ^ a2[i % a2.length]);
        }
        return result;
    }

    private static final String HEX = "0123456789ABCDEF";

    private static byte hexCharToByte(char ch) {
        int result;
        if (ch >= '0' && ch <= '9') {
            result = ch - '0';
        } else if (ch >= 'a' && ch <= 'f') {
            result = ch - 'a' + 10;
        } else if (ch >= 'A' && ch <= 'F') {
            result = ch - 'A' + 10;
        } else {
            throw new NumberFormatException("Wrong hex number: " + ch);
        }
        return (byte) result;
    }

    /*
     * Hex string to byte array.
     */
    public static byte[] hexToByte(String str) {
        // An odd-length string gives length/2 bytes, so its last character is never read.
        byte[] res = new byte[str.length() / 2];
        for (int i = 0; i < res.length; i++) {
            char high = str.charAt(i * 2);
            char low = str.charAt(i * 2 + 1);
            try {
                // For "A3": 10 * 16 + 3 = 163, which the cast stores as the byte -93.
                res[i] = (byte) (hexCharToByte(high) * 16 + hexCharToByte(low));
            } catch (Exception e) {
                gDebug.w("hexToByte str:" + str);
                throw e;
            }
        }
        return res;
    }

    /*
     * Byte array to hex string.
     */
    public static String byteToHex(byte[] buff) {
        if (buff == null) {
            return null;
        }

        StringBuilder sb = new StringBuilder(buff.length * 2);
        for (byte b : buff) {
            // The mask undoes sign extension: byte -93 shifted right gives -6, and -6 & 0x0f is
            // 10, so 'A' is written here and the whole byte becomes "A3".
            sb.append(HEX.charAt((b >> 4) & 0x0f));
            sb.append(HEX.charAt(b & 0x0f));
        }
        return sb.toString();
    }

    @Nullable
    public static byte[] stringToByte(@Nullable String str) {
        if (str == null) {
            return null;
        }
        return str.getBytes(Charset.forName("UTF-8"));
    }

    @Nullable
    public static String byteToString(@Nullable byte[] byteArray) {
        if (byteArray == null) {
            return null;
        }
        return new String(byteArray, Charset.forName("UTF-8"));
    }
}
