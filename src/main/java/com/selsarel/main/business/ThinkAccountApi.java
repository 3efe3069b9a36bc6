/*
 * Talks to an account server to email a verification code and to check a code the user enters.
 * Both public calls choose the production or staging base URL from a stored preference and build
 * timestamped parameters. They sign the JSON text of those parameters with HMAC-SHA1 and POST the
 * same fields as a form, with the signature in a header. Each call blocks the calling thread until
 * the server replies or a 10-second timeout expires. Non-200 replies become
 * ThinkAccountApiException carrying the server's error code and message.
 */
package com.selsarel.main.business;

import android.content.Context;
import android.net.Uri;

import com.welvelix.common.OkHttpClientSingleton;
import com.selsarel.main.business.exception.ThinkAccountApiException;
import com.welvelix.common.ThLog;
import com.welvelix.common.security.ThinkSecurity;
import com.welvelix.common.util.StringUtils;

import app.media.helper.AnalyticsTracker;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * used to manage account
 *
 */
public class ThinkAccountApi {
    /**
     * Each action carries a fixed integer from 1 to 4, which getValue returns.
     */
    public enum VerifyCodeAction {
        ResetPassword(1),
        BindEmailAccount(2),
        VerifyEmail(3),
        VerifyPhone(4);
        private int mValue;

        VerifyCodeAction(int value) {
            mValue = value;
        }

        public int getValue() {
            return mValue;
        }
    }

    /**
     * These three values are applied to the client of every request in both public methods. A
     * connect, read or write that stalls for 10 seconds fails and is rethrown as described at each
     * catch.
     */
    private static final int CONNECTION_TIMEOUT_IN_SECONDS = 10;
    private static final int READ_TIMEOUT_IN_SECONDS = 10;
    private static final int WRITE_TIMEOUT_IN_SECONDS = 10;

    private static final String SEND_VERIFY_CODE_STATUS_SUCCESS = "success";

    /**
     * The tag is stored encoded and decoded once, when the class loads.
     */
    private static final ThLog gDebug = ThLog.createCommonLogger(ThLog.getDecryptedLogTag("3307060A34261504001A0A2B26060E"));

    private static final String SERVICE_URL_PRODUCTION = "https://store.welvelix.com";
    private static final String SERVICE_URL_STAGING = "https://store-test.welvelix.com";


    private static final String API_URL_SEND_VERIFICATION_EMAIL = "/api/v2/captcha/email";
    private static final String API_URL_VERIFY_VERIFICATION_CODE = "/api/v2/captcha/email/verify";


    // Keys for action data
    private static final String JSON_KEY_USER_ACTIVE = "active";

    // Keys for action result
    private static final String JSON_KEY_ACTION_RESPONSE_RESULT_STATUS = "status";
    private static final String ACTION_RESPONSE_RESULT_STATUS_SUCCESS = "success";

    private static final String THINK_API_HEADER_SIGNATURE = "DC-Signature";

    // Keys for Error
    private static final String JSON_KEY_ERROR_CODE = "error_code";
    private static final String JSON_KEY_ERROR_MSG = "error";

    private static final String JSON_KEY_ACTION_RESPONSE_RESULT_MESSAGE = "message";
    // send verify code
    private static final String JSON_KEY_SEND_VERIFY_RESULT_VERIFY_CODE = "verify_code";
    private static final String JSON_KEY_ACTION_RESPONSE_RESULT_DATA = "data";


    /**
     * The HMAC key is decrypted once, when the class loads, and reused for every signature.
     */
    private static final String SING_KEY = ThinkSecurity.decryptWithDefaultKey("FFBA31B6A7207A6BCB5C7918246F210D");

    private static String getSecurityRequestSignKey() {
        return SING_KEY;
    }

    /**
     * The preference defaults to false, so production is used unless "use_staging_server" has been
     * set to true. The result is the base only; callers append an API path, for example the base
     * plus "/api/v2/captcha/email".
     */
    private static String getBaseServerUrl(Context context) {
        boolean doesUseStagingServer = AnalyticsTracker.PREFS.getBoolean(context, "use_staging_server", false);
        if (!doesUseStagingServer) {
            return SERVICE_URL_PRODUCTION;
        } else {
            return SERVICE_URL_STAGING;
        }
    }

    /**
     * Builds a standalone client with the same 10-second timeouts, separate from the shared
     * singleton client.
     */
    private static OkHttpClient buildOkHttpClient() {
        return new OkHttpClient.Builder()
                .connectTimeout(CONNECTION_TIMEOUT_IN_SECONDS, TimeUnit.SECONDS)
                .readTimeout(READ_TIMEOUT_IN_SECONDS, TimeUnit.SECONDS)
                .writeTimeout(WRITE_TIMEOUT_IN_SECONDS, TimeUnit.SECONDS).build();
    }

    /**
     * Returns the lowercase HMAC-SHA1 of the text, keyed with SING_KEY; lowercasing is skipped
     * when the hash is null. Both request methods pass the JSON string of their parameters, not
     * the encoded form body, so the header covers that JSON text.
     */
    private static String getSignature(String requestBody) {
        String sign = ThinkSecurity.hmacSha1(requestBody.toString(), getSecurityRequestSignKey());
        if (sign != null) {
            sign = sign.toLowerCase();
        }
        return sign;
    }

    /**
     * Returns true only on HTTP 200. A non-200 reply with a parseable body throws
     * ThinkAccountApiException with the server's "error_code" and "error" values. A non-200 reply
     * whose body is null falls through and returns false.
     */
    public static boolean sendVerifyCodeEmail(Context context, String email) throws ThinkAccountApiException, IOException {
        String url = getBaseServerUrl(context) + API_URL_SEND_VERIFICATION_EMAIL;
        gDebug.d("will sendVerifyCodeEmail, url: " + url);

        // Parsing and rebuilding the URL adds nothing, because no query parameters are appended.
        Uri uri = Uri.parse(url).buildUpon().build();
        // newBuilder derives a client from the shared singleton, so it can reuse that client's
        // connection pool while using its own timeouts.
        OkHttpClient okHttpClient = OkHttpClientSingleton.getInstance()
                .newBuilder()
                .connectTimeout(CONNECTION_TIMEOUT_IN_SECONDS, TimeUnit.SECONDS)
                .readTimeout(READ_TIMEOUT_IN_SECONDS, TimeUnit.SECONDS)
                .writeTimeout(WRITE_TIMEOUT_IN_SECONDS, TimeUnit.SECONDS)
                .build();
        // Milliseconds since the epoch, sent both in the signed JSON and in the form.
        String timestamp = String.valueOf(new Date().getTime());
        email = StringUtils.nonNullString(email);
        String packageName = context.getPackageName();
        Map<String, String> param = new HashMap<>();
        param.put("email", email);
        param.put("package_name", packageName);
        param.put("timestamp", timestamp);

        // The JSON holds the same three fields as the form below, and it is this string that gets
        // signed.
        JSONObject requestBodyJson = new JSONObject(param);
        String requestBody = requestBodyJson.toString();

        FormBody formBody = new FormBody.Builder()
                .add("email", email)
                .add("package_name", packageName)
                .add("timestamp", timestamp)
                .build();
        String sign = getSignature(requestBody);
        gDebug.d("requestBody:" + requestBody + " signature:" + sign);

        Request request = new Request.Builder()
                .url(uri.toString())
                .addHeader(THINK_API_HEADER_SIGNATURE, sign)
                .post(formBody)
                .build();

        // The ThinkAccountApiException thrown for an error response is rethrown as is; any other
        // failure is caught below and wrapped. In practice IOException is never thrown from here.
        try (Response response = okHttpClient.newCall(request).execute()) {
            // Only 200 counts as success; other 2xx codes take the error path.
            if (response.code() == HttpURLConnection.HTTP_OK) {
                return true;
            } else {
                String body = null;
                try {
                    // The body is read once here; OkHttp response bodies cannot be read a second
                    // time.
                    if (response.body() != null) {
                        body = response.body().string();
                        gDebug.e("send verify email failed, responseBody=" + body);
                        JSONObject jsonObject = new JSONObject(body);
                        int errorCode = jsonObject.getInt(JSON_KEY_ERROR_CODE);
                        String errorMsg = jsonObject.getString(JSON_KEY_ERROR_MSG);
                        gDebug.e("send verify email failed, errorCode=" + errorCode);
                        throw new ThinkAccountApiException(errorMsg, errorCode);
                    }
                } catch (JSONException e) {
                    gDebug.e("JSONException when send verify email, body: " + body, e);
                    // A body that is not JSON, or that lacks "error_code" or "error", becomes an
                    // exception with no server code.
                    throw new ThinkAccountApiException(e);
                }
            }
        } catch (ThinkAccountApiException e) {
            throw e;
        } catch (Exception e) {
            gDebug.e("Exception when send verify email, body: " + requestBody, e);
            throw new ThinkAccountApiException(e);
        }

        // Reached only when a non-200 response has no body.
        return false;
    }


    /**
     * Posts the email, code, package name and timestamp, then returns the boolean at data.status
     * of a 200 reply. For example, {"data":{"status":true}} yields true. A reply without "data"
     * raises JSONException, which becomes code -1.
     */
    public static boolean verifyCode(Context context, String email, String verifyCode) throws ThinkAccountApiException, IOException {
        String url = getBaseServerUrl(context) + API_URL_VERIFY_VERIFICATION_CODE;

        Response response = null;
        try {

            OkHttpClient httpClient = OkHttpClientSingleton.getInstance()
                    .newBuilder()
                    .connectTimeout(CONNECTION_TIMEOUT_IN_SECONDS, TimeUnit.SECONDS)
                    .readTimeout(READ_TIMEOUT_IN_SECONDS, TimeUnit.SECONDS)
                    .writeTimeout(WRITE_TIMEOUT_IN_SECONDS, TimeUnit.SECONDS)
                    .build();
            // Same millisecond timestamp as sendVerifyCodeEmail, taken from the system clock.
            String timestamp = String.valueOf(System.currentTimeMillis());
            email = StringUtils.nonNullString(email);
            String packageName = context.getPackageName();
            Map<String, String> param = new HashMap<>();
            param.put("email", email);
            param.put("code", verifyCode);
            param.put("package_name", packageName);
            param.put("timestamp", timestamp);
            JSONObject requestBodyJson = new JSONObject(param);
            String requestBody = requestBodyJson.toString();
            FormBody formBody = new FormBody.Builder()
                    .add("email", email)
                    .add("code", verifyCode)
                    .add("package_name", packageName)
                    .add("timestamp", timestamp)
                    .build();
            String sign = getSignature(requestBody);
            gDebug.d("requestBody:" + requestBody + " signature:" + sign);

            Request request = new Request.Builder()
                    .url(url)
                    .addHeader(THINK_API_HEADER_SIGNATURE, sign)
                    .post(formBody)
                    .build();
            response = httpClient.newCall(request).execute();
            if (response.code() != HttpURLConnection.HTTP_OK) {
                // Error replies here read the message from "message", while sendVerifyCodeEmail
                // reads it from "error". A body that fails to parse ends as code -1 in the catch
                // below.
                JSONObject jsonObject = new JSONObject(response.body().string());
                int errorCode = jsonObject.getInt(JSON_KEY_ERROR_CODE);
                String errorMsg = jsonObject.getString(JSON_KEY_ACTION_RESPONSE_RESULT_MESSAGE);
                gDebug.e("verify code failed, errorCode=" + errorCode);
                throw new ThinkAccountApiException(errorMsg, errorCode);
            }
            // Reached only for 200. The body is read a single time and then parsed.
            String body = response.body().string();
            gDebug.d("Action Result:" + body);
            JSONObject resultJson = new JSONObject(body);
            JSONObject dataJson = resultJson.getJSONObject(JSON_KEY_ACTION_RESPONSE_RESULT_DATA);
            // getBoolean throws JSONException when "status" is missing or not a boolean, which the
            // catch turns into code -1.
            boolean status = dataJson.getBoolean( "status");
            return status;

        } catch (Exception e) {
            gDebug.e("JSONException when email account bind: ", e);
            // Malformed JSON becomes code -1. The ThinkAccountApiException thrown above is
            // rethrown as is. Every other failure is rethrown wrapped in an IOException.
            if (e instanceof ThinkAccountApiException) {
                throw (ThinkAccountApiException) e;
            } else if (e instanceof JSONException) {
                throw new ThinkAccountApiException("Failed", -1);
            } else {
                throw new IOException(e);
            }
        } finally {
            // response stays null if the call failed before execute returned; otherwise it is
            // closed on every path, including the throws.
            if (response != null) {
                response.close();
            }
        }
    }



}
