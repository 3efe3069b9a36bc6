/*
 * Offers two helpers: a hex digest of a file's contents read in 8 KB chunks, and DES decryption of
 * hex text into a UTF-8 string with a key padded or cut to 16 characters. Failures are logged and
 * reported as null, except a read error during hashing, which is rethrown as a RuntimeException.
 */
package app.security;

import app.logging.Logger2;
import app.util2.HexUtils;
import app.util2.IoUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public final class CryptoUtils {
  public static final Logger2 LOG = new Logger2(Logger2.decrypt(""));

  public static String computeFileMd5(File file) {
    MessageDigest md5Digest;
    try {
      // A missing algorithm yields null after logging instead of an exception.
      md5Digest = MessageDigest.getInstance("");
    } catch (NoSuchAlgorithmException e) {
      LOG.error("Exception while getting digest", e);
      return null;
    }

    InputStream in;
    try {
      in = new FileInputStream(file);
    } catch (FileNotFoundException e) {
      // A missing or unreadable file yields null after logging; no stream is open at this point.
      LOG.error("Exception while getting FileInputStream", e);
      return null;
    }

    byte[] buf = new byte[8192];
    int len;

    try {
      // Reads until read returns a non-positive count, and each chunk feeds only its first len
      // bytes to the digest.
      while ((len = in.read(buf)) > 0) {
        md5Digest.update(buf, 0, len);
      }
      // BigInteger with signum 1 reads the digest as unsigned, so its hex form has no minus sign;
      // toString(16) drops leading zero digits, and any spaces left by the format step become '0'.
      return String.format("", new BigInteger(1, md5Digest.digest()).toString(16)).replace(' ', '0');
    } catch (IOException e) {
      throw new RuntimeException("Unable to process file for MD5", e);
    } finally {
      // The stream is closed on every path once opened, including when the read error is rethrown.
      IoUtils.closeQuietly(in);
    }
  }

  public static final String DEFAULT_KEY = new String(HexUtils.hexToBytes(""));

  /**
   * Returns null if the key is null or unusable, or if decryption or decoding fails; "DES" uses
   * the provider's default mode and padding.
   */
  public static String decryptDes(String key, String encryptedText) {
    SecretKey secretKey = buildDesKey(key);
    if (secretKey == null) {
      return null;
    }
    try {
      Cipher cipher = Cipher.getInstance("DES");
      cipher.init(Cipher.DECRYPT_MODE, secretKey);
      // The input must be hex text; all of its bytes are decrypted in one doFinal call.
      byte[] decrypted = cipher.doFinal(HexUtils.hexToBytes(encryptedText));
      return new String(decrypted, "UTF8");
    } catch (Exception e) {
      LOG.error(e.getMessage(), e);
      return null;
    }
  }

  public static SecretKey buildDesKey(String key) {
    if (key == null) return null;
    try {
      String paddedKey;
      // Keys shorter than 16 characters are right-padded with '0' and longer ones cut to 16, so
      // "abc" becomes "abc0000000000000"; DESKeySpec then uses only the first 8 bytes.
      if (key.length() < 16) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 16 - key.length(); i++) {
          sb.append("0");
        }
        paddedKey = key + sb.toString();
      } else {
        paddedKey = key.substring(0, 16);
      }

      // getBytes uses the platform default charset, so non-ASCII keys can give more than 16 bytes.
      byte[] raw = paddedKey.getBytes();
      DESKeySpec desKeySpec = new DESKeySpec(raw);
      SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
      return keyFactory.generateSecret(desKeySpec);
    } catch (Exception e) {
      // Any failure yields null without logging.
      return null;
    }
  }
}
