/*
 * Sends purchase data to the store server with the shared OkHttp client. trackPurchase reports a
 * payment and answers true or false; verifyPurchase checks a purchase and turns the server's data
 * object into a SkuInfo or throws LicenseException. Both build a string map of fields, add the
 * advertising and Firebase ids when present, flatten the map into a form body plus a matching log
 * string, and post it to a path under getServerUrl(). verifyPurchase also adds the device, locale
 * and app fields from addCommonParams, which PurchaseController's query reuses. The only instance
 * state is the application context taken at construction.
 */
package app.license.identity;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import app.billing.PurchaseType;
import app.billing.SkuInfo;
import app.billing.VerifyPurchaseParam;
import com.welvelix.common.remoteconfig.AppRemoteConfigController;
import com.welvelix.license.business.exception.LicenseException;
import app.media.helper.AnalyticsTracker;
import app.util2.AppUtils;
import app.util2.FormatUtils;
import app.util2.LocaleUtils;

import com.welvelix.common.ThinkApplication;
import com.welvelix.common.ThUserTrackManager;
import app.logging.Logger2;
import com.welvelix.common.OkHttpClientSingleton;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.OkHttpClient;

public final class PurchaseApi {
    /**
     * Filled lazily by PurchaseController's constructor under a lock on PurchaseApi.class;
     * volatile so the double-checked read there sees a fully built object.
     */
    public static volatile PurchaseApi instance;
    public static final Logger2 logger = new Logger2("ThinkPurchaseApi");
    public final Context context;

    public PurchaseApi(@NonNull ThinkApplication application) {
        // Keeps the application-wide context rather than the passed object itself;
        // PurchaseController also borrows this context for its query.
        this.context = application.getApplicationContext();
    }

    @NonNull
    public static String getServerUrl() {
        String storeServerHostName;
        // The staging flag is read only when ServiceHolder reports ready, because the preference
        // lookup goes through that service's context; otherwise the remote-config host is used.
        if (ServiceHolder.isServiceReady() //
            && //
            AnalyticsTracker.PREFS.getBoolean(ServiceHolder.service.manager.context, "use_staging_server", false)) //
        {
            storeServerHostName = "store-test.vendor.example";
        } else {
            final AppRemoteConfigController appCfg = AppRemoteConfigController.getInstance(); // Server 端动态获取服务器 Host
            // Falls back to DEFAULT_SERVER_HOST when remote config has no value for this key.
            storeServerHostName = appCfg.getString("com_StoreApiServerHostName", DEFAULT_SERVER_HOST);
        }
        return "https://" + storeServerHostName + "/api";
    }

    private static final String DEFAULT_SERVER_HOST = "store.vendor.example";

    // 跟踪支付记录
    public final boolean trackPurchase(int payType, String orderId, String payKey) throws IOException {
        // Returns false without any network call when orderId or payKey is empty or payType is 0.
        // A network failure from execute() is not caught in this method and reaches the caller as
        // IOException.
        if (TextUtils.isEmpty(orderId) || TextUtils.isEmpty(payKey) || payType == 0) {
            return false;
        }

        final okhttp3.OkHttpClient okHttpClient = OkHttpClientSingleton.getInstance();

        final HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("package_name", context.getPackageName());
        paramMap.put("email", FormatUtils.defaultIfEmpty(null, ""));
        paramMap.put("order_id", FormatUtils.defaultIfEmpty(orderId, ""));
        paramMap.put("pay_key", FormatUtils.defaultIfEmpty(payKey, ""));
        String payMethodName;
        // Maps the numeric pay type to the server's method name, e.g. 2 becomes "play_subs" and 4
        // becomes "wechat_pay"; a nonzero value outside 1 to 4 ends the call with an exception
        // instead of a false return.
        switch (payType) {
            case 3:
                payMethodName = "play_inapp";
                break;
            case 2:
                payMethodName = "play_subs";
                break;
            case 1:
                payMethodName = "alipay";
                break;
            case 4:
                payMethodName = "wechat_pay";
                break;
            default:
                throw null;
        }
        paramMap.put("pay_method", FormatUtils.defaultIfEmpty(payMethodName, ""));

        // 设备唯一id
        String deviceId = Settings.Secure.getString(context.getContentResolver(), "android_id");
        // The device id is always sent, as an empty string if unavailable, unlike the two optional
        // ids below.
        paramMap.put("device_uuid", FormatUtils.defaultIfEmpty(deviceId, ""));

        // Google Advertising id
        String advertisingId = GoogleIdUtility.getInstance().getAdvertisingId(context);
        // Advertising and Firebase ids are optional: each key is added only when its value is
        // non-empty, so it is absent rather than blank.
        if (!TextUtils.isEmpty(advertisingId)) {
            paramMap.put("adid", advertisingId);
        }

        // Firebase UserId
        final String firebaseUserId = GoogleIdUtility.getInstance().fetchFirebaseId(context);
        if (!TextUtils.isEmpty(firebaseUserId)) {
            paramMap.put("firebase_user_id", firebaseUserId);
        }

        // Mirrors the form fields as key=value, pairs for the debug log only; both follow HashMap
        // iteration order, so field order in the body is not fixed.
        StringBuilder requestBodyBuilder = new StringBuilder();
        // Construct post body
        okhttp3.FormBody.Builder formBodyBuilder = new okhttp3.FormBody.Builder();
        for (String key : paramMap.keySet()) {
            String value = FormatUtils.defaultIfEmpty(paramMap.get(key), "");
            formBodyBuilder.add(key, value);
            requestBodyBuilder.append(key).append("=").append(value).append(",");
        }
        okhttp3.FormBody requestBody = formBodyBuilder.build();

        // Construct request
        okhttp3.Request.Builder reqBuilder = new okhttp3.Request.Builder();
        // Tracking posts to a /v2 path, while verify and query use unversioned paths under the
        // same base URL.
        reqBuilder.url(getServerUrl() + "/v2/payment/track_purchase");
        reqBuilder.addHeader("Accept", "application/json");
        reqBuilder.addHeader("Content-Type", "application/json");
        reqBuilder.post(requestBody);
        okhttp3.Request request = reqBuilder.build();

        logger.debug("track request: " + request + ", requestBody: " + requestBodyBuilder);

        // Execute the request and get the response.
        try (okhttp3.Response response = okHttpClient.newCall(request).execute()) {
            okhttp3.ResponseBody responseBody = response.body();
            // A missing body counts as a failed track and returns false rather than throwing.
            if (responseBody == null) {
                logger.debug("responseBody is null");
                return false;
            }

            // string() reads the whole body in one go; the body cannot be read a second time after
            // this.
            String json = responseBody.string();
            logger.debug("track response: " + json);

            // The body is parsed before the status is checked, so even a 200 whose body is not a
            // JSON object ends in the JSONException branch and returns false. Otherwise success
            // depends on status 200 alone.
            JSONObject jsonObjResponse = new JSONObject(json);
            if (response.code() == 200) {
                return true;
            } else {
                // getInt and getString throw JSONException when the error body lacks code or
                // message, which also ends as false.
                int errorCode = jsonObjResponse.getInt("code");
                String errorMsg = jsonObjResponse.getString("message");
                logger.error("track UserPurchase failed, errorCode: " + errorCode + ", errorMsg: " + errorMsg, null);
                return false;
            }
        } catch (JSONException e) {
            // Only JSON errors are swallowed here; try-with-resources has already closed the
            // response before the method falls through to false.
            logger.error("JSONException when track UserPurchased: ", e);
        }

        return false;
    }

    /**
     * Posts the purchase to /purchase/verify and returns the SkuInfo built from the response's
     * data object. Server rejections, parse failures and network failures come out as
     * LicenseException, while missing required fields throw IllegalArgumentException before any
     * request is made.
     */
    @NonNull
    public final SkuInfo verifyPurchase(@NonNull VerifyPurchaseParam verifyParam) throws LicenseException {
        logger.debug("verify, purchaseVerifyParam: " + verifyParam);
        final String packageName = verifyParam.packageName;
        final String userToken = verifyParam.userToken;
        final String purchaseToken = verifyParam.purchaseToken;
        final String orderId = verifyParam.orderId;
        final String skuId = verifyParam.skuId;
        // orderId and userToken may be empty; only skuType, packageName, skuId and purchaseToken
        // are required.
        if (verifyParam.skuType == 0 //
            || //
            TextUtils.isEmpty(packageName) //
            || //
            TextUtils.isEmpty(skuId) //
            || //
            TextUtils.isEmpty(purchaseToken)) //
        {
            throw new IllegalArgumentException("The parameters skutype, packageName, productId, purchaseToken must not be null");
        }

        final okhttp3.OkHttpClient okHttpClient = OkHttpClientSingleton.getInstance();

        final HashMap<String, String> formBodyMap = new HashMap<>();
        formBodyMap.put("package_name", packageName);
        formBodyMap.put("type", PurchaseType.toApiName(verifyParam.skuType));
        formBodyMap.put("purchase_token", purchaseToken);
        formBodyMap.put("order_id", orderId);
        formBodyMap.put("sku_id", skuId);

        // Google Advertising id
        String advertisingId = GoogleIdUtility.getInstance().getAdvertisingId(context);
        if (!TextUtils.isEmpty(advertisingId)) {
            formBodyMap.put("adid", advertisingId);
        }
        // Firebase UserId
        final String firebaseUserId = GoogleIdUtility.getInstance().fetchFirebaseId(context);
        if (!TextUtils.isEmpty(firebaseUserId)) {
            formBodyMap.put("firebase_user_id", firebaseUserId);
        }

        // Adds the device, locale and app version fields that the query request also sends.
        addCommonParams(formBodyMap);

        StringBuilder requestBodyBuilder = new StringBuilder();
        // Construct post body
        okhttp3.FormBody.Builder formBodyBuilder = new okhttp3.FormBody.Builder();
        for (String key : formBodyMap.keySet()) {
            String value = FormatUtils.defaultIfEmpty(formBodyMap.get(key), "");
            formBodyBuilder.add(key, value);
            requestBodyBuilder.append(key).append("=").append(value).append(",");
        }
        okhttp3.FormBody requestBody = formBodyBuilder.build();

        // Construct request
        okhttp3.Request.Builder reqBuilder = new okhttp3.Request.Builder();
        reqBuilder.url(getServerUrl() + "/purchase/verify");
        reqBuilder.addHeader("Accept", "application/json");
        reqBuilder.addHeader("Content-Type", "application/json");
        // The user token travels as a header, not a form field, and is left off entirely when
        // empty.
        if (!TextUtils.isEmpty(userToken)) {
            reqBuilder.addHeader("X-Think-User-Token", userToken);
        }
        reqBuilder.post(requestBody);
        okhttp3.Request request = reqBuilder.build();

        logger.debug("verify request: " + request + ", requestBody: " + requestBodyBuilder);

        // Execute the request and get the response.
        try (okhttp3.Response response = okHttpClient.newCall(request).execute()) {
            okhttp3.ResponseBody responseBody = response.body();
            if (responseBody == null) {
                String errorMessage = "verify failed, responseBody is null";
                logger.error(errorMessage, null);
                // Thrown inside the try so the IOException catch below rewraps it as
                // LicenseException with code 1000.
                throw new IOException("responseBody is null");
            }

            String json = responseBody.string();
            logger.debug("verify response: " + json);

            JSONObject jsonObjResponse = new JSONObject(json);
            if (response.code() == 200) {
                JSONObject itemJsonObj = jsonObjResponse.optJSONObject("data");
                // A 200 status without a data object is reported with code 1001, the same code
                // used for unparseable responses.
                if (itemJsonObj == null) {
                    throw new LicenseException("Verify success but data is null", 1001);
                }
                return new SkuInfo(itemJsonObj);
            } else {
                int errorCode = jsonObjResponse.getInt("code");
                String errorMsg = jsonObjResponse.getString("message");
                final JSONObject itemJsonObj = jsonObjResponse.optJSONObject("data");
                String errorMessage = "Verify failed, errorCode: " + errorCode;
                logger.error(errorMessage, null);
                // Carries the server's message, its numeric code and any data object, so callers
                // can inspect why the purchase was rejected.
                throw new LicenseException(errorMsg, errorCode, itemJsonObj);
            }
        } catch (JSONException e) {
            logger.error("Verify failed", e);
            // Malformed JSON, or an error body lacking code or message, maps to code 1001;
            // transport failures below map to code 1000.
            throw new LicenseException(1001, e);
        } catch (IOException e) {
            logger.error("Verify failed", e);
            throw new LicenseException(1000, e);
        }
    }

    /**
     * Writes device, locale, app version and fixed platform and market fields into the caller's
     * map in place, replacing any values already under these keys. When the package version cannot
     * be read, app_version and app_version_code are sent as empty strings.
     */
    public final void addCommonParams(HashMap<String, String> paramMap) {
        final Context context = this.context;
        AppUtils.VersionInfo2 versionInfo = AppUtils.getPackageVersion(context, context.getPackageName());

        final String deviceId = ThUserTrackManager.getDCID(context);

        paramMap.put("dcid", deviceId);

        final String countryCode = AppUtils.getCountryCode(context);
        paramMap.put("region", countryCode);

        // Joins language and country with an underscore, e.g. "en" and "US" give "en_US"; a locale
        // without a country gives "en_".
        final String languageCode = FormatUtils.defaultIfEmpty(LocaleUtils.getLocale().getLanguage() + "_" + LocaleUtils.getLocale().getCountry(), "");
        paramMap.put("language", languageCode);

        paramMap.put("device_model", FormatUtils.defaultIfEmpty(Build.MODEL, ""));
        paramMap.put("os_version", FormatUtils.defaultIfEmpty(Build.VERSION.RELEASE, ""));

        String appVersion = versionInfo == null ? "" : versionInfo.versionName;

        paramMap.put("app_version", appVersion);
        paramMap.put("app_version_code", versionInfo == null ? "" : String.valueOf(versionInfo.versionCode));
        paramMap.put("platform", "android");
        paramMap.put("market", "google_play");
    }
}
