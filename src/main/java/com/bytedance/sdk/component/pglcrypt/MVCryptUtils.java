/*
 * Compresses and encrypts a JSONObject, and reverses that for a string, using the native bc method
 * from the mvarmor library. encryptJson runs gzip, then bc with code 1010, then Base64, and wraps
 * the text in a new JSONObject. decryptString runs Base64, then bc with code 1011, then gunzip.
 * Each returns a Pair of an error code and a result that is null on every failure. The library is
 * loaded only in getInstance, which is also the only place a load failure is recorded.
 */
package com.bytedance.sdk.component.pglcrypt;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.Pair;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class MVCryptUtils {
    private static final int MOEPUSH_CYPHER_TYPE_AES_256_ECB = 4;

    private static final int ERROR_CODE_SUCCESS = 0;
    private static final int ERROR_CODE_INIT_FAILED = 501;
    private static final int ERROR_CODE_DATA_IS_NULL = 502;
    private static final int ERROR_CODE_ZIP_FAILED = 503;
    private static final int ERROR_CODE_BASE64_FAILED = 504;
    private static final int ERROR_CODE_CIPHER_FAILED = 505;
    private static final int ERROR_CODE_DCIPHER_FAILED = 506;

    /**
     * Native entry point. The two static methods treat a null or empty result, or any Throwable it
     * throws, as a failed step.
     */
    public static native byte[] bc(int method, byte[] value);

    private static volatile MVCryptUtils instance;
    /**
     * Only getInstance sets this to false, so before getInstance runs the static methods still
     * call bc. If the library is not loaded, the call throws, the Throwable is caught, and the
     * result is code 505 or 506.
     */
    private static volatile boolean isSoLibraryLoaded = true;

    private MVCryptUtils() {
    }

    /**
     * Double-checked lazy init: the volatile field and the second null check inside the lock make
     * the load and construction happen once, even with concurrent callers. A load failure still
     * returns an instance.
     */
    public static MVCryptUtils getInstance() {
        if(instance == null) {
            synchronized (MVCryptUtils.class) {
                if(instance == null) {
                    try {
                        System.loadLibrary("mvarmor");
                    } catch (Throwable error) {
                        isSoLibraryLoaded = false;
                    }
                    instance = new MVCryptUtils();
                }
            }
        }
        return instance;
    }

    /**
     * Returns the gzip bytes of the string's UTF-8 form, or null for null or empty input.
     * Exceptions are logged, not thrown.
     */
    private static byte[] gzipString(String sourceData) {
        byte[] buff = null;
        if(sourceData == null || sourceData.length() == 0) {
            return null;
        }
        ByteArrayOutputStream out = null;
        GZIPOutputStream gunzip = null;
        try {
            out = new ByteArrayOutputStream();
            gunzip = new GZIPOutputStream(out);
            gunzip.write(sourceData.getBytes("utf-8"));
            // Closing writes the gzip trailer, so out is read only after this call.
            gunzip.close();
            buff = out.toByteArray();
            out.close();
        } catch (Exception e) {
            Log.e("ARMOR", e.toString());
        } finally {
            try {
                if(gunzip != null) {
                    gunzip.close();
                }
                if(out != null) {
                    buff = out.toByteArray();
                    out.close();
                }
            } catch (Exception e) {
                Log.e("ARMOR", e.toString());
            }
        }
        return buff;
    }

    /**
     * Inflates the data in 1024-byte chunks and decodes it as UTF-8. Returns null for null or
     * empty input, or for data that is not valid gzip.
     */
    private static String gunzipToString(byte[] sourceData) {
        if(sourceData == null || sourceData.length == 0) {
            return null;
        }
        String buff = null;
        ByteArrayInputStream in = null;
        ByteArrayOutputStream out = null;
        GZIPInputStream gzip = null;
        try {
            in = new ByteArrayInputStream(sourceData);
            out = new ByteArrayOutputStream();
            gzip = new GZIPInputStream(in);
            byte[] buffer = new byte[1024];
            int offset;
            while((offset = gzip.read(buffer)) != -1) {
                out.write(buffer, 0, offset);
            }
            buff = out.toString("utf-8");
            in.close();
        } catch (Exception e) {
            Log.e("ARMOR", e.toString());
        } finally {
            try {
                if(gzip != null) {
                    gzip.close();
                }
                if(out != null) {
                    out.close();
                }
            } catch (Exception e) {
                Log.e("ARMOR", e.toString());
            }
        }
        return buff;
    }

    /**
     * Returns at the first failing step: 501 if the library is not loaded, 502 for null input, 503
     * if compression is empty, 505 if bc fails, and 504 if the Base64 text is empty. Success is
     * code 0 with {"message": Base64 text, "cypher": 4}.
     */
    public static Pair<Integer, JSONObject> encryptJson(JSONObject sourceData) throws JSONException {
        if(!isSoLibraryLoaded) {
            return new Pair<Integer, JSONObject>(ERROR_CODE_INIT_FAILED, null);
        }
        if(sourceData == null) {
            return new Pair<Integer, JSONObject>(ERROR_CODE_DATA_IS_NULL, null);
        }
        byte[] zip_data = gzipString(sourceData.toString());
        if(zip_data == null || zip_data.length == 0) {
            return new Pair<Integer, JSONObject>(ERROR_CODE_ZIP_FAILED, null);
        }
        byte[] cipher_data = null;
        try {
            cipher_data = bc(1010,zip_data);
        } catch (Throwable ignore) {
            Log.e("ARMOR", ignore.toString());
        }
        if(cipher_data == null || cipher_data.length == 0) {
            return new Pair<Integer, JSONObject>(ERROR_CODE_CIPHER_FAILED, null);
        }
        String base64_data = Base64.encodeToString(cipher_data, Base64.DEFAULT);
        JSONObject destData = new JSONObject();
        if(TextUtils.isEmpty(base64_data)) {
            return new Pair<Integer, JSONObject>(ERROR_CODE_BASE64_FAILED, null);
        }
        destData.put("message", base64_data);
        destData.put("cypher", MOEPUSH_CYPHER_TYPE_AES_256_ECB);
        return new Pair<Integer, JSONObject>(ERROR_CODE_SUCCESS, destData);
    }

    /**
     * Runs the steps of encryptJson in reverse. It returns 501, then 502 for null or empty text,
     * 504 for text that will not decode or decodes to nothing, 506 when bc fails, and 503 when
     * gunzip gives null or an empty string.
     */
    public static Pair<Integer, String> decryptString(String sourceData) {
        if(!isSoLibraryLoaded) {
            return new Pair<Integer, String>(ERROR_CODE_INIT_FAILED, null);
        }
        if(sourceData == null || sourceData.length() == 0) {
            return new Pair<Integer, String>(ERROR_CODE_DATA_IS_NULL, null);
        }
        byte[] base64_data = null;
        try {
            // Malformed Base64 throws IllegalArgumentException. Catching it leaves base64_data
            // null, so the result is 504.
            base64_data = Base64.decode(sourceData, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            Log.e("ARMOR", e.toString());
        }
        if(base64_data == null || base64_data.length == 0) {
            return new Pair<Integer, String>(ERROR_CODE_BASE64_FAILED, null);
        }
        byte[] cipher_data = null;
        try {
            cipher_data = bc(1011, base64_data);
        } catch (Throwable ignore) {
            Log.e("ARMOR", ignore.toString());
        }
        if(cipher_data == null || cipher_data.length == 0) {
            return new Pair<Integer, String>(ERROR_CODE_DCIPHER_FAILED, null);
        }
        String destData = gunzipToString(cipher_data);
        if(TextUtils.isEmpty(destData)) {
            return new Pair<Integer, String>(ERROR_CODE_ZIP_FAILED, null);
        }
        return new Pair<Integer, String>(ERROR_CODE_SUCCESS, destData);
    }
}
