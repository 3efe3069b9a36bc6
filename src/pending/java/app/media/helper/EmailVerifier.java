/*
 * Calls a store server's captcha endpoints to send a verification code to an email address and to
 * check a code, as a process-wide singleton that holds the application context. Each call builds
 * an OkHttp client with 10-second timeouts and posts the fields as a form. The same fields,
 * serialized as JSON and signed by SignatureUtils, go in a DC-Signature header. The staging or
 * live host is chosen on each call from the "use_staging_server" preference. execute blocks the
 * calling thread, so callers must run these off the Android main thread.
 */
package app.media.helper;

import android.content.Context;
import android.net.Uri;

import com.welvelix.thcommon_newsui.ui.activity.MultiCallbackAdapter;

import app.logging.Logger2;
import app.error.CodedException;
import app.util2.FormatUtils;
import app.media3.SingletonHolder;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public final class EmailVerifier {
    public static final Logger2 LOG = new Logger2(Logger2.decrypt(""));
    public Context context;
    public static EmailVerifier instance;

    public static EmailVerifier getInstance(Context context) {
        if (instance == null) {
            synchronized (EmailVerifier.class) {
                if (instance == null) {
                    EmailVerifier verifier = new EmailVerifier();
                    // Storing the application context keeps the singleton from holding an
                    // activity; contexts passed to later calls are ignored.
                    verifier.context = context.getApplicationContext();
                    instance = verifier;
                }
            }
        }
        return instance;
    }

    public final boolean sendVerifyCodeEmail(String email)
            throws CodedException, IOException {
        Context context = this.context;

        Logger2 logger = SignatureUtils.signer;
        String url = (AnalyticsTracker.PreferenceManager.getBoolean(context, "use_staging_server", false) ? "https://store-test.example" : "https://store.example") + "/api/v2/captcha/email";
        logger.debug("will sendVerifyCodeEmail, url: " + url);

        Uri.Builder uriBuilder = Uri.parse(url).buildUpon();

        OkHttpClient.Builder client = SingletonHolder.getInstance().newClientBuilder();
        client.connectTimeout(10, java.util.concurrent.TimeUnit.SECONDS);
        client.readTimeout(10, java.util.concurrent.TimeUnit.SECONDS);
        client.writeTimeout(10, java.util.concurrent.TimeUnit.SECONDS);
        OkHttpClient okHttpClient = client.build();

        Date now = new Date();

        // Milliseconds since the epoch, as a decimal string.
        String timestamp = String.valueOf(now.getTime());

        String emailParam = FormatUtils.defaultIfEmpty(email, "");

        String packageName = context.getPackageName();

        // The signed text is a JSON object holding the same values that are sent as form fields;
        // its key order follows the map's iteration order.
        HashMap paramsMap = com.apm.insight.e.a.c_2.a("email", emailParam, "package_name", packageName);
        paramsMap.put("timestamp", timestamp);
        String requestBodyJSONString = new JSONObject(paramsMap).toString();

        FormBody.Builder formBuilder = new FormBody.Builder();
        formBuilder.add("email", emailParam);

        formBuilder.add("package_name", packageName);

        formBuilder.add("timestamp", timestamp);

        String signature = SignatureUtils.sign(requestBodyJSONString);
        logger.debug("requestBody:" + requestBodyJSONString + " signature:" + signature);

        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(uriBuilder.build().toString());
        requestBuilder.addHeader("DC-Signature", signature);
        requestBuilder.post(formBuilder.build());
        Request httpRequest = requestBuilder.build();

        try {
            // try-with-resources closes the response on every return and throw.
            try (Response response = okHttpClient.newCall(httpRequest).execute()) {
                // Only status 200 counts as success, and its body is not read.
                if (response.code() == 200) {
                    return true;
                }
                ResponseBody body = response.body();
                // A failed status with no body gives false, not an exception.
                if (body == null) {
                    return false;
                }

                String responseBody = body.string();
                try {
                    logger.error("send verify email failed, responseBody=" + responseBody, null);
                    JSONObject jSONObject = new JSONObject(responseBody);
                    int i = jSONObject.getInt("error_code");
                    String message = jSONObject.getString("error");
                    logger.error("send verify email failed, errorCode=" + i, null);
                    // This exception is not a JSONException, so it passes the inner catch and is
                    // rethrown unchanged by the outer one. A body such as
                    // {"error_code":5,"error":"x"} becomes CodedException("x", 5).
                    throw new CodedException(message, i);
                } catch (JSONException e) {
                    logger.error("JSONException when send verify email, body: " + responseBody, e);
                    throw new CodedException(e);
                }
            }
        } catch (CodedException e2) {
            throw e2;
        } catch (Exception e2) {
            logger.error("Exception when send verify email, body: " + requestBodyJSONString, e2);
            throw new CodedException(e2);
        }
    }

    public final boolean verifyEmailCode(String email, String code)
            throws CodedException, IOException {
        // Logs the code that is being checked.
        MultiCallbackAdapter.appendAndLog("==> verifyCode: ", code, LOG);

        Context context = this.context;
        Logger2 logger = SignatureUtils.signer;
        String url = (AnalyticsTracker.PreferenceManager.getBoolean(context, "use_staging_server", false) ? "https://store-test.example" : "https://store.example") + "/api/v2/captcha/email/verify";

        Response response = null;
        try {
            OkHttpClient.Builder client = SingletonHolder.getInstance().newClientBuilder();
            client.connectTimeout(10, TimeUnit.SECONDS);
            client.readTimeout(10, TimeUnit.SECONDS);
            client.writeTimeout(10, TimeUnit.SECONDS);
            OkHttpClient okHttpClient = client.build();

            String timestamp = String.valueOf(System.currentTimeMillis());

            String emailParam = FormatUtils.defaultIfEmpty(email, "");

            String packageName = context.getPackageName();

            // The same fields as the send request, plus the code.
            HashMap params = new HashMap();
            params.put("email", emailParam);
            params.put("code", code);
            params.put("package_name", packageName);
            params.put("timestamp", timestamp);
            String requestBodyJSONString = new JSONObject(params).toString();

            FormBody.Builder formBuilder = new FormBody.Builder();
            formBuilder.add("email", emailParam);

            formBuilder.add("code", code);

            formBuilder.add("package_name", packageName);

            formBuilder.add("timestamp", timestamp);

            String signature = SignatureUtils.sign(requestBodyJSONString);
            logger.debug("requestBody:" + requestBodyJSONString + " signature:" + signature);

            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(url);
            requestBuilder.addHeader("DC-Signature", signature);
            requestBuilder.post(formBuilder.build());
            Request httpRequest = requestBuilder.build();
            response = okHttpClient.newCall(httpRequest).execute();
            if (response.code() != 200) {
                // On failure the text comes from "message", while sendVerifyCodeEmail reads
                // "error".
                JSONObject responseJson = new JSONObject(response.body().string());
                int i = responseJson.getInt("error_code");
                String message = responseJson.getString("message");
                logger.error("verify code failed, errorCode=" + i, null);
                throw new CodedException(message, i);
            } else {
                String resultString = response.body().string();
                logger.debug("Action Result:" + resultString);
                // A body {"data":{"status":true}} gives true; if data or status is missing, a
                // JSONException is thrown, which becomes CodedException("Failed", -1).
                JSONObject jsonObject = new JSONObject(resultString).getJSONObject("data");

                boolean status = jsonObject.getBoolean("status");
                return status;
            }
        } catch (Exception e) {
            logger.error("JSONException when email account bind: ", e);
            // A CodedException passes through, a JSONException becomes code -1, and any other
            // failure, such as a network error or a missing body, is wrapped in IOException.
            if (e instanceof CodedException) {
                throw (CodedException) e;
            } else if (e instanceof JSONException) {
                throw new CodedException("Failed", -1);
            } else {
                throw new IOException(e);
            }
        } finally {
            // The response is closed here on every path, because it is not opened in
            // try-with-resources.
            if (response != null) {
                response.close();
            }
        }
    }
}
