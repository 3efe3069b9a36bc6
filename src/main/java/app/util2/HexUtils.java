/*
 * Converts between byte arrays and hex strings. Encoding emits two uppercase digits per byte.
 * Decoding reads pairs through hexCharToByte, which accepts either case.
 */
package app.util2;

import app.logging.Logger2;

public final class HexUtils {

    public static final Logger2 logger = new Logger2(Logger2.createTag(""));

    /**
     * Null in gives null out. Masking after the shift removes sign extension, so byte 0xA5 (-91)
     * gives high 10 and low 5, i.e. "A5".
     */
    public static String bytesToHex(byte[] bs) {
        if (bs == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(bs.length * 2);
        for (byte b : bs) {
            int low4B = b & 0xF;
            int high4B = (b >> 4) & 0xF;
            builder.append("0123456789ABCDEF".charAt(high4B));
            builder.append("0123456789ABCDEF".charAt(low4B));
        }
        return builder.toString();
    }

    /**
     * Decodes len/2 pairs, so a trailing odd character is ignored. An invalid digit is logged with
     * the whole string and its NumberFormatException is rethrown. For example, "FF" is 15*16+15 =
     * 255, stored as byte -1.
     */
    public static byte[] hexToBytes(String str) {
        int len = str.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < data.length; i++) {
            char high = str.charAt(i * 2);
            char low = str.charAt(i * 2 + 1);
            try {
                data[i] = (byte) (hexCharToByte(high) * 16 + hexCharToByte(low));
            } catch (Exception e) {
                String msg = "hexToByte str:".concat(str);
                logger.warn(msg, null);
                throw e;
            }
        }
        return data;
    }

    /**
     * @throws NumberFormatException
     */
    public static byte hexCharToByte(char c) {
        byte b;
        if (c >= '0' && c <= '9') {
            b = (byte) (c - '0');
        } else if (c >= 'a' && c <= 'f') {
            b = (byte) (c - 'a' + 10);
        } else if (c >= 'A' && c <= 'F') {
            b = (byte) (c - 'A' + 10);
        } else {
            throw new NumberFormatException("Wrong hex number: " + c);
        }
        return b;
    }

}
