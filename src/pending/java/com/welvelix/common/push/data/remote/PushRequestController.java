/*
 * Registers this app install with the push backend and refreshes its record at most once per 24
 * hours. Each call builds a JSON body with an "instance_info" object and a "sign" value, posts it
 * synchronously on the shared OkHttp client, and checks the reply's JSON code. A successful
 * registration stores the returned uid and the current time in PushConfigHost. Updates run only
 * once that uid and time exist, so registration must succeed first. The public methods return a
 * pair: whether a request was sent, then whether it succeeded.
 */
package com.welvelix.common.push.data.remote;

import android.content.Context;
import android.os.Build;
import android.util.Base64;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.welvelix.common.ThLog;
import com.welvelix.common.ThUserTrackManager;
import com.welvelix.common.push.PushConfigHost;
import com.welvelix.common.push.PushManager;
import com.welvelix.common.push.constants.PushURLConstants;
import com.welvelix.common.push.util.PushUtils;
import com.welvelix.common.util.AndroidUtils;
import com.welvelix.common.util.CustomLocaleUtils;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Push Api request controller.
 */
public final class PushRequestController {
    private static final ThLog gDebug = ThLog.createCommonLogger("PushRequestController");

    private final Context mAppContext;

    /**
     * Volatile for the double-checked creation in getInstance.
     */
    private volatile static PushRequestController sInstance = null;

    private PushRequestController(Context context) {
        // Keeps the application context, so the singleton does not hold a shorter-lived context
        // such as an activity.
        mAppContext = context.getApplicationContext();
    }

    @NonNull
    public static PushRequestController getInstance(Context context) {
        // Only the first caller's context is used; contexts passed on later calls are ignored.
        if (sInstance == null) {
            synchronized (PushRequestController.class) {
                if (sInstance == null) {
                    sInstance = new PushRequestController(context);
                }
            }
        }

        return sInstance;
    }

    /**
     * Request to register a push user.
     */
    @WorkerThread
    public Pair<Boolean, Boolean> requestRegisterUser(@NonNull String token) {
        gDebug.d("==> requestRegisterUser");
        String uid = PushConfigHost.getUid(mAppContext);
        // A stored non-empty uid means the install is already registered, so no request is sent
        // and (false, false) is returned.
        if (uid != null && !uid.isEmpty()) {
            return Pair.create(false, false);
        }

        String gaid = PushManager.getInstance(mAppContext).getPushInitCallback().getFetchGoogleAdIdCallback().getGoogleAdId();
        // The first value is true because a request was attempted; the second is the outcome.
        return Pair.create(true, requestRegisterUserInternal(token, gaid));
    }

    /**
     * Request to update a push user's information, which is executed every 24 hours.
     */
    @WorkerThread
    public Pair<Boolean, Boolean> requestUpdateUser(@NonNull String token) {
        gDebug.d("requestUpdateUser enter");
        // Check user id valid
        String uid = PushConfigHost.getUid(mAppContext);
        // Without a uid from a successful registration there is nothing to update.
        if (uid == null || uid.isEmpty()) {
            gDebug.d("uid == null || uid.isEmpty()");
            return Pair.create(false, false);
        }

        // Check need update or not
        long currentTime = System.currentTimeMillis();
        long lastTime = PushConfigHost.getLastPushUserAliveTime(mAppContext);
        // 1000 * 60 * 60 * 24 = 86,400,000 ms.
        final long I_DAY_MILLIS = 1000 * 60 * 60 * 24L;
        // A stored time of zero also skips the update. Math.abs makes a clock moved backwards
        // count as elapsed time. A last time 23 hours ago skips, 25 hours ago sends, and a clock
        // moved back 30 hours also sends.
        if (lastTime == 0 || (Math.abs(currentTime - lastTime) < I_DAY_MILLIS)) {
            gDebug.d("lastTime is not need update");
            return Pair.create(false, false);
        }

        String gaid = PushManager.getInstance(mAppContext).getPushInitCallback().getFetchGoogleAdIdCallback().getGoogleAdId();
        return Pair.create(true, requestUpdateUserInternal(token, gaid));
    }

    // Request to register a push user.
    @WorkerThread
    private boolean requestRegisterUserInternal(@NonNull String token, @NonNull String gaid) {
        // The body already carries the computed sign.
        JSONObject params = newRegisterUserRequestParamsJson(token, gaid);

        Request request = new Request.Builder()
                .url(PushURLConstants.URL_INSTALLATION_REGISTER)
                .post(newJsonRequestBody(params))
                .build();
        // Try-with-resources closes the response and its body on every path, including the early
        // returns.
        try (Response response = PushOkHttpClientSingleton.getOkHttpClient().newCall(request).execute()) {
            gDebug.d("requestRegisterUser: enter");
            // On success, pair.second is the raw body text, parsed again here to reach "data".
            Pair<Boolean, String> pair = checkIsResponseSuccess(response);
            if (pair.first) {
                try {
                    JSONObject resultJO = new JSONObject(pair.second);
                    JSONObject dataJO = resultJO.optJSONObject("data");
                    // A success code with no "data" object counts as failure, and nothing is
                    // stored.
                    if (dataJO == null) {
                        return false;
                    }

                    // optString gives an empty string when "uid" is absent, and
                    // requestRegisterUser treats an empty uid as not registered.
                    PushConfigHost.setUid(mAppContext, dataJO.optString("uid"));
                    // Stamping the time starts the 24-hour interval that requestUpdateUser checks.
                    // Without it, lastTime stays zero and updates are skipped.
                    PushConfigHost.setLastPushUserAliveTime(mAppContext, System.currentTimeMillis());
                    gDebug.d("requestRegisterUser: success");
                    return true;
                } catch (JSONException e) {
                    gDebug.e("requestRegisterUser json error", e);
                }
            }
        } catch (IOException e) {
            gDebug.e("requestRegisterUser exception", e);
        }

        return false;
    }

    // Request to update a push user's information, which is executed every 24 hours.
    @WorkerThread
    private boolean requestUpdateUserInternal(@NonNull String fcmToken, @NonNull String gaid) {
        // Reuses the registration body, then adds "uid" at the top level beside "instance_info"
        // and "sign". The uid is not part of the signed fields.
        JSONObject params = newRegisterUserRequestParamsJson(fcmToken, gaid);
        try {
            params.put("uid", PushConfigHost.getUid(mAppContext));
        } catch (JSONException e) {
            gDebug.e("requestUpdateUserInternal: " + e.getMessage());
        }

        Request request = new Request.Builder()
                .url(PushURLConstants.URL_INSTALLATION_UPDATE)
                .post(newJsonRequestBody(params))
                .build();

        try (Response response = PushOkHttpClientSingleton.getOkHttpClient().newCall(request).execute()) {
            gDebug.d("requestUpdateUser: enter");
            Pair<Boolean, String> pair = checkIsResponseSuccess(response);
            if (pair.first) {
                // Only the alive time is refreshed on success, which pushes the next update back
                // 24 hours.
                PushConfigHost.setLastPushUserAliveTime(mAppContext, System.currentTimeMillis());
                gDebug.d("requestUpdateUser: success");
                return true;
            }
        } catch (IOException e) {
            gDebug.e("requestUpdateUser: " + e.getMessage());
        }

        return false;
    }

    @NonNull
    private Map<String, String> getRegisterUserRequestParams(@NonNull String fcmToken, @NonNull String gaid) {
        // TreeMap keeps the keys in natural order; getSignString sorts again by the same String
        // comparison.
        Map<String, String> map = new TreeMap<>();

        long appInstallTime = PushManager.getInstance(mAppContext).getPushInitCallback().getAppInstallTime();
        String regionCode = AndroidUtils.getRegion(mAppContext).toLowerCase();
        String languageCode = CustomLocaleUtils.getLocale().getLanguage() + "-" + CustomLocaleUtils.getLocale().getCountry();
        // Formats with the default locale and the device's default time zone, so install_time
        // reflects local time.
        DateFormat appInstallTimeDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

        Map<String, String> appPropertiesMap = PushManager.getInstance(mAppContext).getPushInitCallback().getAppProperties();
        JSONObject appPropertiesJO;
        // A null properties map from the callback is signed as the empty object text "{}".
        if (appPropertiesMap != null) {
            appPropertiesJO = new JSONObject(appPropertiesMap);
        } else {
            appPropertiesJO = new JSONObject();
        }

        map.put("fcm_token", fcmToken);
        map.put("dcid", ThUserTrackManager.getDCID(mAppContext));
        map.put("app_id", mAppContext.getPackageName());
        map.put("package_name", mAppContext.getPackageName());
        map.put("app_version_name", PushUtils.getAppVersionName(mAppContext));
        map.put("app_version_code", String.valueOf(PushUtils.getAppVersionCode(mAppContext)));
        map.put("app_category", String.valueOf(1));
        map.put("os", String.valueOf(1));
        map.put("os_version", String.valueOf(Build.VERSION.SDK_INT));
        map.put("time_zone", PushUtils.getTimezoneByOffset());
        map.put("region", regionCode);
        map.put("language", languageCode);
        map.put("push_defined_region", PushUtils.getPushDefinedLocale(mAppContext, regionCode));
        map.put("push_defined_language", PushUtils.getPushDefinedLanguage(mAppContext));
        map.put("is_pro", String.valueOf(PushManager.getInstance(mAppContext).getPushInitCallback().isProLicense() ? 1 : 0));
        map.put("gaid", gaid);
        map.put("install_timestamp", String.valueOf(appInstallTime));
        map.put("install_time", appInstallTimeDateFormat.format(new Date(appInstallTime)));
        map.put("app_properties", appPropertiesJO.toString());

        return map;
    }

    @NonNull
    private String getSignString(@NonNull Map<String, String> map) {
        List<Map.Entry<String, String>> entries = new ArrayList<>(map.entrySet());
        Collections.sort(entries, (o1, o2) -> o1.getKey().compareTo(o2.getKey()));

        // new String(byte[]) decodes the Base64 bytes with the platform default charset.
        String key = new String(Base64.decode("NTUyMWY4MjU0NEM3RTExN0RFRjA4MThFNTI1QWMzREY=", Base64.DEFAULT));
        StringBuilder stringBuilder = new StringBuilder(key);

        for (Map.Entry<String, String> item : entries) {
            // Skips null entries before reading their key and value.
            if (item == null) {
                continue;
            }

            stringBuilder.append(item.getKey()).append(item.getValue());
        }

        stringBuilder.append(key);

        // The bytes come from the default charset and are read back as UTF-8. On Android, where
        // the default is UTF-8, the text is unchanged.
        return PushUtils.getSHA1EncryptedString(new String(stringBuilder.toString().getBytes(), StandardCharsets.UTF_8));
    }

    @NonNull
    private JSONObject newRegisterUserRequestParamsJson(@NonNull String fcmToken, @NonNull String gaid) {
        JSONObject json = new JSONObject();
        JSONObject instanceInfoJO = new JSONObject();

        try {
            String regionCode = AndroidUtils.getRegion(mAppContext).toLowerCase();
            String languageCode = CustomLocaleUtils.getLocale().getLanguage() + "-" + CustomLocaleUtils.getLocale().getCountry();
            long appInstallTime = PushManager.getInstance(mAppContext).getPushInitCallback().getAppInstallTime();
            DateFormat appInstallTimeDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

            Map<String, String> appPropertiesMap = PushManager.getInstance(mAppContext).getPushInitCallback().getAppProperties();
            JSONObject appPropertiesJO;
            if (appPropertiesMap != null) {
                appPropertiesJO = new JSONObject(appPropertiesMap);
            } else {
                appPropertiesJO = new JSONObject();
            }

            instanceInfoJO.put("fcm_token", fcmToken);
            instanceInfoJO.put("dcid", ThUserTrackManager.getDCID(mAppContext));
            instanceInfoJO.put("app_id", mAppContext.getPackageName());
            instanceInfoJO.put("package_name", mAppContext.getPackageName());
            instanceInfoJO.put("app_version_name", PushUtils.getAppVersionName(mAppContext));
            instanceInfoJO.put("app_version_code", String.valueOf(PushUtils.getAppVersionCode(mAppContext)));
            // Stored as JSON numbers here, while the signed map holds the string "1".
            instanceInfoJO.put("app_category", 1);
            instanceInfoJO.put("os", 1);
            instanceInfoJO.put("os_version", String.valueOf(Build.VERSION.SDK_INT));
            instanceInfoJO.put("time_zone", PushUtils.getTimezoneByOffset());
            instanceInfoJO.put("region", regionCode);
            instanceInfoJO.put("language", languageCode);
            instanceInfoJO.put("push_defined_region", PushUtils.getPushDefinedLocale(mAppContext, regionCode));
            instanceInfoJO.put("push_defined_language", PushUtils.getPushDefinedLanguage(mAppContext));
            instanceInfoJO.put("is_pro", PushManager.getInstance(mAppContext).getPushInitCallback().isProLicense() ? 1 : 0);
            instanceInfoJO.put("gaid", gaid);
            // The install time is sent twice: once as raw milliseconds and once as formatted text.
            instanceInfoJO.put("install_timestamp", appInstallTime);
            instanceInfoJO.put("install_time", appInstallTimeDateFormat.format(new Date(appInstallTime)));
            // Nested as an object here, unlike the string form used for signing.
            instanceInfoJO.put("app_properties", appPropertiesJO);

            json.put("instance_info", instanceInfoJO);
            // The sign comes from a second, independently built map of the same inputs, so region,
            // locale and install time are read twice per request.
            json.put("sign", getSignString(getRegisterUserRequestParams(fcmToken, gaid)));
        } catch (JSONException e) {
            gDebug.d("requestRegisterUserInternal: " + e.getMessage());
        }

        return json;
    }

    @NonNull
    private RequestBody newJsonRequestBody(@NonNull JSONObject json) {
        // Sends the JSON text with a UTF-8 JSON content type.
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString());
    }

    /**
     * @return Pair<Result, ResultData>
     */
    private Pair<Boolean, String> checkIsResponseSuccess(@NonNull Response response) {
        ResponseBody body = response.body();
        if (body == null) {
            return Pair.create(false, "");
        }

        try {
            String bodyString = body.string();
            JSONObject resultJO = new JSONObject(bodyString);

            // optInt returns 0 when "code" is missing or not numeric, which never equals the
            // success code.
            int code = resultJO.optInt("code");
            if (code == PushURLConstants.ResponseCode.CODE_SUCCESS) {
                return Pair.create(true, bodyString);
            }

            // The server's "msg" is only logged; callers receive just the failure flag.
            String msg = resultJO.optString("msg");
            gDebug.e("checkIsResponseSuccess: " + msg);
        } catch (IOException | JSONException e) {
            gDebug.e("checkIsResponseSuccess exception", e);
        }

        return Pair.create(false, "");
    }

}
