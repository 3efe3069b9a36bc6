/*
 * Signs request text with HMAC-SHA1 under a key that is decrypted once when the class loads, and
 * returns lower-case hex. EmailVerifier also uses the signer logger kept here.
 */
package app.media.helper;

import app.logging.Logger2;
import app.security.CryptoUtils;
import app.util2.HexUtils;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class SignatureUtils {
    public static final Logger2 signer = new Logger2(Logger2.decrypt(""));
    public static final String signingKey = CryptoUtils.decryptDes(
            CryptoUtils.DEFAULT_KEY, "");

    // Lower-case hex HMAC-SHA1 of the given text, or null if signing fails
    public static String sign(String str) {
        // A null argument throws a NullPointerException here, before the try block.
        String obj = str.toString();
        String key = signingKey;
        String value = null;
        try {
            // getBytes uses the platform default charset for both the key and the text.
            SecretKeySpec secretKeySpec = new SecretKeySpec(key.getBytes(), "HmacSHA1");
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(secretKeySpec);
            value = HexUtils.bytesToHex(mac.doFinal(obj.getBytes()));
        } catch (Exception e) {
            // Any failure is logged, and value stays null.
            CryptoUtils.LOG.error(null, e);
        }
        return value != null ? value.toLowerCase() : value;
    }
}
