/*
 * Provides DES encryption helpers for strings and byte arrays, using a key derived from a string
 * by getKey, plus SHA-1, MD5 and HmacSHA1 digest helpers that return raw bytes or hex. The DES
 * helpers use Cipher.getInstance("DES"), so mode and padding are the provider's defaults, and a
 * string key gives the same cipher key on every call. String plaintext is encoded as UTF-8, while
 * keys and hash inputs use the platform default charset. Most helpers log any exception and return
 * null instead of throwing. calculateMD5 instead turns read errors into RuntimeException.
 */
package com.welvelix.common.security;

import android.text.TextUtils;

import com.welvelix.common.ThLog;
import com.welvelix.common.util.ByteArrayUtils;
import com.welvelix.common.util.IOUtils;
import com.welvelix.common.util.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class ThinkSecurity {
    private static final ThLog gDebug = ThLog.createCommonLogger(ThLog.getDecryptedLogTag("3307060A343413041A1D0D2B1E"));

    /**
     * 用于加密和解密的默认密钥
     */
    private static final String STATIC_STR_KEY = new String(ByteArrayUtils.hexToByte("676F6F645F6776"));

    /**
     * 获取DES加密解密密钥。
     * <p>
     * 不足16位的密钥用0填充，超过16位的截取前16位
     */
    private static Key getKey(String strKey) {
        // Example: "abc" becomes "abc" followed by 13 zeros, and a 20-character key keeps its
        // first 16 characters. DESKeySpec uses only the first 8 bytes, so two key strings that
        // share their first 8 bytes give the same key. A null key string, or any failure while
        // building the key, returns null, which every caller treats as a failure.
        if (strKey == null) {
            return null;
        }

        try {
            if (strKey.length() < 16) {
                StringBuilder stringBuilder = new StringBuilder();
                for (int i = 0; i < 16 - strKey.length(); i++)
                    stringBuilder.append("0");
                strKey = strKey + stringBuilder.toString();
            } else {
                strKey = strKey.substring(0, 16);
            }
            DESKeySpec keySpec = new DESKeySpec(strKey.getBytes());
            return SecretKeyFactory.getInstance("DES").generateSecret(keySpec);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 加密字符
     */
    public static String encrypt(String keyStr, String str) {
        // Encodes str as UTF-8, encrypts it and returns hex. A null str throws inside the try
        // block, which is caught, so the result is null.
        Key key = getKey(keyStr);
        if (key == null) {
            return null;
        }

        try {
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            byte[] bytes = cipher.doFinal(str.getBytes("UTF8"));
            return ByteArrayUtils.byteToHex(bytes);
        } catch (Exception e) {
            gDebug.e(e.getMessage(), e);
            return null;
        }
    }

    public static String encryptWithDefaultKey(String str) {
        return encrypt(STATIC_STR_KEY, str);
    }

    /**
     * Encrypts raw bytes and returns the raw ciphertext, or null on any failure.
     */
    public static byte[] encryptBytes(String keyStr, byte[] bytes) {
        Key key = getKey(keyStr);
        if (key == null) {
            return null;
        }

        byte[] resultBytes = null;
        try {
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            resultBytes = cipher.doFinal(bytes);
            return resultBytes;
        } catch (Exception e) {
            gDebug.e(e.getMessage(), e);
            return null;
        }
    }

    /**
     * Like encrypt, but returns the ciphertext bytes instead of hex. It returns null when the key
     * or the cipher fails.
     */
    public static byte[] encryptToBytes(String keyStr, String str) {
        Key key = getKey(keyStr);
        if (key == null) {
            return null;
        }

        byte[] resultBytes = null;
        try {
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            resultBytes = cipher.doFinal(str.getBytes("UTF8"));
        } catch (Exception e) {
            gDebug.e(e.getMessage(), e);
        }

        return resultBytes;
    }

    /**
     * 解密字符串
     */
    public static String decrypt(String keyStr, String hex) {
        Key key = getKey(keyStr);
        if (key == null) {
            return null;
        }

        String resultStr = null;
        try {
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, key);
            byte[] buffer = cipher.doFinal(ByteArrayUtils.hexToByte(hex));
            resultStr = new String(buffer, "UTF8");
        } catch (Exception e) {
            gDebug.e(e.getMessage(), e);
        }

        return resultStr;
    }

    /**
     * 使用默认钥匙进行解密
     */
    public static String decryptWithDefaultKey(String hex) {
        return decrypt(STATIC_STR_KEY, hex);
    }

    /**
     * 解密字节内容
     */
    public static byte[] decryptBytes(String keyStr, byte[] bytes) {
        Key key = getKey(keyStr);
        if (key == null) {
            return null;
        }

        byte[] resultBytes = null;
        try {
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, key);
            resultBytes = cipher.doFinal(bytes);
        } catch (Exception e) {
            gDebug.e(e.getMessage(), e);
        }

        return resultBytes;
    }

    /**
     * 解密字符串
     */
    public static String decryptFromByte(String keyStr, byte[] bytes) {
        Key key = getKey(keyStr);
        if (key == null) {
            return null;
        }

        String resultStr = null;
        try {
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, key);
            byte[] resultBytes = cipher.doFinal(bytes);
            resultStr = new String(resultBytes, "UTF8");
        } catch (Exception e) {
            gDebug.e(e.getMessage(), e);
        }

        return resultStr;
    }

    /**
     * Hashes the default-charset bytes of src. Only NoSuchAlgorithmException is caught, so a null
     * src throws NullPointerException out of the method.
     */
    public static String sha1(String src) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-1");
            byte[] byteData = src.getBytes();
            messageDigest.update(byteData, 0, byteData.length);
            return ByteArrayUtils.byteToHex(messageDigest.digest());
        } catch (NoSuchAlgorithmException e) {
            gDebug.e(e);
            return null;
        }
    }

    public static byte[] sha1(byte[] src) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-1");
            messageDigest.update(src, 0, src.length);
            return messageDigest.digest();
        } catch (NoSuchAlgorithmException e) {
            gDebug.e(e);
            return null;
        }
    }

    public static String sha1String(byte[] src) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-1");
            messageDigest.update(src, 0, src.length);
            return ByteArrayUtils.byteToHex(messageDigest.digest());
        } catch (NoSuchAlgorithmException e) {
            gDebug.e(e);
            return null;
        }
    }

    public static byte[] md5(byte[] input) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(input, 0, input.length);
            return messageDigest.digest();
        } catch (NoSuchAlgorithmException e) {
            gDebug.e(e);
            return null;
        }
    }

    public static String md5String(byte[] input) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(input, 0, input.length);
            return ByteArrayUtils.byteToHex(messageDigest.digest());
        } catch (NoSuchAlgorithmException e) {
            gDebug.e(e);
            return null;
        }
    }

    public static String md5String(String input) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            byte[] byteData = input.getBytes();
            messageDigest.update(byteData, 0, byteData.length);
            return ByteArrayUtils.byteToHex(messageDigest.digest());
        } catch (NoSuchAlgorithmException e) {
            gDebug.e(e);
            return null;
        }
    }

    /**
     * Reads until read returns -1. A read of zero bytes is skipped and does not end the loop. Any
     * exception returns null, and the stream is closed in all cases.
     */
    public static String md5(File file) {
        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(file);
            byte[] buf = new byte[1024];
            int rd = 0;
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            while (rd != -1) {
                if ((rd = (inputStream.read(buf))) > 0) {
                    messageDigest.update(buf, 0, rd);
                }
            }
            return ByteArrayUtils.byteToHex(messageDigest.digest());
        } catch (Exception e) {
            gDebug.e(e);
        } finally {
            IOUtils.closeQuietly(inputStream);
        }

        return null;
    }

    /**
     * HmacSHA1 算法
     * @param content To be hashed
     * @param key The key of HmacSHA1 algorithm
     */
    public static String hmacSha1(String content, String key) {
        try {
            SecretKeySpec signingKey = new SecretKeySpec(key.getBytes(), "HmacSHA1");
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(signingKey);
            byte[] rawHmac = mac.doFinal(content.getBytes());
            return ByteArrayUtils.byteToHex(rawHmac);
        } catch (Exception e) {
            gDebug.e(e);
            return null;
        }
    }

    /**
     * Check MD5
     *
     * @param updateTag
     *            the MD5 string
     * @param updateFile
     *            the file to check MD5
     */
    public static boolean checkMD5(String updateTag, File updateFile) {
        // An empty tag, a null file or a failed calculation all return false. Otherwise the hex
        // digest is compared ignoring case.
        if (TextUtils.isEmpty(updateTag) || updateFile == null) {
            gDebug.e("MD5 string empty or updateFile null");
            return false;
        }

        String calculatedDigest = calculateMD5(updateFile);
        if (calculatedDigest == null) {
            gDebug.e("calculatedDigest null");
            return false;
        }

        return calculatedDigest.equalsIgnoreCase(updateTag);
    }

    /**
     * 计算文件的MD5值，结果为32位补零的十六进制字符串
     */
    public static String calculateMD5(File updateFile) {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            gDebug.e("Exception while getting digest", e);
            return null;
        }

        InputStream is;
        try {
            is = new FileInputStream(updateFile);
        } catch (FileNotFoundException e) {
            gDebug.e("Exception while getting FileInputStream", e);
            return null;
        }

        byte[] buffer = new byte[8192];
        int read;
        try {
            // The loop ends on any return of 0 or less, not only on -1.
            while ((read = is.read(buffer)) > 0) {
                digest.update(buffer, 0, read);
            }
            byte[] md5sum = digest.digest();
            BigInteger bigInt = new BigInteger(1, md5sum);
            // BigInteger drops leading zero digits, so "%32s" pads on the left and the spaces
            // become zeros. For example, a 31-digit value gains one leading 0.
            return String.format("%32s", bigInt.toString(16)).replace(' ', '0');
        } catch (IOException e) {
            // Unlike the other helpers, a read error here is rethrown as an unchecked exception
            // rather than returned as null.
            throw new RuntimeException("Unable to process file for MD5", e);
        } finally {
            IOUtils.closeQuietly(is);
        }
    }

    /**
     * Think Hash算法 sha1(md5(xor(original, length % 128)))
     */
    public static String thinkHash(String src) {
        // Example: "abc" has length 3, so each byte is XORed with 3, and 'a' (0x61) becomes 0x62.
        // The result is then MD5-hashed, that digest is SHA-1-hashed, and the SHA-1 bytes are
        // written as hex. The XOR value counts characters, not encoded bytes, and wraps every 128:
        // a length of 130 uses 2. A null or empty input returns null.
        if (TextUtils.isEmpty(src)) {
            return null;
        }

        byte[] xorArray = src.getBytes();
        byte randomNum = (byte) (src.length() % 128);

        for (int i = 0; i < xorArray.length; i++) {
            xorArray[i] = (byte) (xorArray[i] ^ randomNum);
        }
        return StringUtils.bytes2Hex(sha1(md5(xorArray)));
    }
}
