/*
 * Sends the app's purchase verify, purchase query and payment-track calls as blocking OkHttp form
 * POSTs, and turns the JSON replies into PurchaseData objects, LicenseException errors or a
 * boolean. Each request method checks its inputs and fills a HashMap of form fields. It then
 * copies that map into a FormBody, adds the shared headers and posts to getBaseServerUrl() plus a
 * fixed path. verify and query also merge in the shared device and app fields from
 * setCommonRequestBodyParam, but track does not. The single instance holds only the application
 * Context, and each call runs on the calling thread and blocks until the response body is read.
 */
package com.welvelix.license.business.license;

import static com.welvelix.license.business.license.PurchaseApiConstants.JSON_KEY_DATA;
import static com.welvelix.license.business.license.PurchaseApiConstants.JSON_KEY_ERROR_CODE;
import static com.welvelix.license.business.license.PurchaseApiConstants.JSON_KEY_ERROR_MSG;
import static com.welvelix.license.business.license.PurchaseApiConstants.THINK_API_HEADER_USER_TOKEN;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.welvelix.common.OkHttpClientSingleton;
import com.welvelix.common.ThLog;
import com.welvelix.common.ThUserTrackManager;
import com.welvelix.common.remoteconfig.AppRemoteConfigController;
import com.welvelix.common.util.AndroidUtils;
import com.welvelix.common.util.CustomLocaleUtils;
import com.welvelix.common.util.StringUtils;
import com.welvelix.license.business.exception.LicenseException;
import com.welvelix.license.business.model.PaymentMethod;
import com.welvelix.license.business.model.PurchaseData;
import com.welvelix.license.business.model.QueryLicenseParam;
import com.welvelix.license.business.model.VerifyPurchaseParam;

import app.license.identity.GoogleIdUtility;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 付费接口API封装
 */
public class PurchaseApi {

    private static final ThLog gDebug = ThLog.createCommonLogger("ThinkPurchaseApi");

    /**
     * Written once under the class lock in getInstance. It is volatile so that a thread that sees
     * it non-null also sees the constructor's field already set.
     */
    private static volatile PurchaseApi gInstance;
    /**
     * Holds the application context, not the caller's own context, so keeping it in the singleton
     * does not keep a shorter-lived context alive.
     */
    private final Context mAppContext;

    /**
     * Production default host. The remote config value can replace it at request time, as
     * getBaseServerUrl shows.
     */
    public static final String THINK_ACCOUNT_SERVICE_PRODUCT_HOST = "store.appvendor.example";
    public static final String THINK_ACCOUNT_SERVICE_STAGING_HOST = "store-test.appvendor.example";

    private static final String URL_QUERY = "/purchase/query";
    private static final String URL_TRACK = "/v2/payment/track_purchase";
    private static final String URL_VERIFY = "/purchase/verify";

    private PurchaseApi(Context context) {
        mAppContext = context.getApplicationContext();
    }

    /**
     * Uses double-checked locking. The unlocked null test keeps later calls lock-free, and the
     * second test inside the lock stops two first callers from each building an instance. Only the
     * first caller's context is used, and contexts passed later are ignored.
     */
    public static PurchaseApi getInstance(Context context) {
        if (gInstance == null) {
            synchronized (PurchaseApi.class) {
                if (gInstance == null) {
                    gInstance = new PurchaseApi(context);
                }
            }
        }
        return gInstance;
    }

    /**
     * Picks the host on every call rather than caching it, so a staging switch or a newly fetched
     * remote config value applies to the next request. getString is given the production host as
     * its default for the key com_StoreApiServerHostName.
     */
    private String getBaseServerUrl() {
        String productHost;
        if (LicenseConfigure.isUsingStagingServer()) {
            productHost = THINK_ACCOUNT_SERVICE_STAGING_HOST;
        } else {
            AppRemoteConfigController appRemoteConfigController = AppRemoteConfigController.getInstance();
            productHost = appRemoteConfigController.getString("com_StoreApiServerHostName",
                    THINK_ACCOUNT_SERVICE_PRODUCT_HOST);
        }

        return "https://" + productHost + "/api";
    }

    /**
     * 校验购买
     *
     * @param purchaseVerifyParam 校验参数
     * @return PurchaseData
     */
    public PurchaseData verify(@NonNull VerifyPurchaseParam purchaseVerifyParam) throws LicenseException {

        // Posts the purchase to the verify endpoint and returns a PurchaseData built from the
        // reply's data object. A 200 reply without a data object, or a body that is not valid
        // JSON, becomes LicenseException code 1001. A transport failure or missing body becomes
        // code 1000. Any other status becomes a LicenseException carrying the server's code,
        // message and optional data object.
        gDebug.d("verify, purchaseVerifyParam: " + purchaseVerifyParam);

        String packageName = purchaseVerifyParam.getPackageName();
        String userToken = purchaseVerifyParam.getUserToken();
        String purchaseToken = purchaseVerifyParam.getPurchaseToken();
        String orderId = purchaseVerifyParam.getOrderId();
        String productId = purchaseVerifyParam.getSkuId();

        // Sku type, package name, sku id and purchase token are required, while order id and user
        // token may be empty. A missing required value is treated as a caller error, so it throws
        // IllegalArgumentException rather than LicenseException.
        if (purchaseVerifyParam.getSkuType() == null || TextUtils.isEmpty(packageName) || TextUtils.isEmpty(productId) || TextUtils.isEmpty(purchaseToken)) {
            throw new IllegalArgumentException("The parameters skutype, packageName, productId, purchaseToken must not be null");
        }

        OkHttpClient okHttpClient = OkHttpClientSingleton.getInstance();

        Map<String, String> formParams = new HashMap<>();
        formParams.put("package_name", packageName);
        formParams.put("type", purchaseVerifyParam.getSkuType().getName());
        formParams.put("purchase_token", purchaseToken);
        // orderId may be null here, because the loop below passes every value through
        // StringUtils.nonNullString before adding it.
        formParams.put("order_id", orderId);
        formParams.put("sku_id", productId);

        // The advertising id and the Firebase id are optional and are sent only when non-empty.
        String googleAdId = GoogleIdUtility.getAdvertisingId(mAppContext);
        if (!TextUtils.isEmpty(googleAdId)) {
            formParams.put("adid", googleAdId);
        }

        String googleFirebaseUserId = GoogleIdUtility.getInstance().getFirebaseIdWithRetry(mAppContext);
        if (!TextUtils.isEmpty(googleFirebaseUserId)) {
            formParams.put("firebase_user_id", googleFirebaseUserId);
        }

        // Adds the shared device, locale and app-version fields after the request-specific ones,
        // so in this HashMap a shared key would overwrite a same-named field set above.
        setCommonRequestBodyParam(formParams);

        FormBody.Builder formBodyBuilder = new FormBody.Builder();

        StringBuilder requestBodyLog = new StringBuilder();
        // HashMap iteration order is unspecified, so the field order in the body and in the log
        // string is not fixed. The log copy ends with a trailing comma.
        for (String key : formParams.keySet()) {
            String value = StringUtils.nonNullString(formParams.get(key));
            formBodyBuilder.add(key, value);
            requestBodyLog.append(key).append("=").append(value).append(",");
        }

        FormBody formBody = formBodyBuilder.build();

        Request.Builder requestBuilder = new Request.Builder()
                .url(getBaseServerUrl() + URL_VERIFY);

        setCommonRequestHeader(requestBuilder);

        // The user token travels in a header rather than in the form, and the header is left out
        // when the token is empty.
        if (!TextUtils.isEmpty(userToken)) {
            requestBuilder.addHeader(THINK_API_HEADER_USER_TOKEN, userToken);
        }

        Request request = requestBuilder
                .post(formBody)
                .build();
        gDebug.d("verify request: " + request + ", requestBody: " + requestBodyLog);

        // try-with-resources closes the Response, and with it the body, on every path, including
        // the throws below.
        try (Response response = okHttpClient.newCall(request).execute()) {

            ResponseBody responseBody = response.body();
            if (responseBody == null) {
                gDebug.e("verify failed, responseBody is null");
                // Thrown as IOException so that the catch below maps it to code 1000, the same
                // code as a network failure.
                throw new IOException("responseBody is null");
            }

            String responseStr = responseBody.string();
            gDebug.d("verify response: " + responseStr);

            // The body is parsed before the status check because both branches read from it. As a
            // result, an error reply that is not JSON ends up as code 1001 rather than the
            // server's own code.
            JSONObject jsonObject = new JSONObject(responseStr);
            if (response.code() == 200) {
                JSONObject dataObject = jsonObject.optJSONObject(JSON_KEY_DATA);
                if (dataObject != null) {
                    return new PurchaseData(dataObject);
                } else {
                    throw new LicenseException("Verify success but data is null", 1001);
                }
            } else {
                // getInt and getString throw JSONException when code or message is absent, and the
                // catch below turns that into code 1001. data is optional here and may be null.
                int errorCode = jsonObject.getInt(JSON_KEY_ERROR_CODE);
                String errorMsg = jsonObject.getString(JSON_KEY_ERROR_MSG);
                JSONObject errorData = jsonObject.optJSONObject(JSON_KEY_DATA);
                gDebug.e("Verify failed, errorCode: " + errorCode);
                throw new LicenseException(errorMsg, errorCode, errorData);
            }
        } catch (JSONException e) {
            gDebug.e("Verify failed", e);
            throw new LicenseException(1001, e);
        } catch (IOException e) {
            gDebug.e("Verify failed", e);
            throw new LicenseException(1000, e);
        }
    }

    /**
     * 查询购买
     *
     * @param queryParam 查询条件
     * @return list of PurchaseData
     */
    public List<PurchaseData> query(@NonNull QueryLicenseParam queryParam) throws LicenseException {

        // Posts a query for the buyer's purchases and returns those whose sku group matches
        // queryParam's, ignoring case. Returns null when a 200 reply has no data array or an empty
        // one. Errors map as in verify, except that a missing body throws code 1000 directly.
        gDebug.d("query, skuGroup: " + queryParam.getSkuGroup() + ", queryParam: " + queryParam);

        String packageName = queryParam.getPackageName();
        String userToken = queryParam.getUserToken();
        String purchaseToken = queryParam.getPurchaseToken();
        boolean useAdidAndFireId = queryParam.isUseAdidAndFirebaseId();

        // Only the package name is checked up front. Which identity field the request needs is
        // decided by the chain below.
        if (TextUtils.isEmpty(packageName)) {
            throw new IllegalArgumentException("Package name must not be null. queryParam: " + queryParam);
        }

        OkHttpClient okHttpClient = OkHttpClientSingleton.getInstance();
        Request.Builder requestBuilder = new Request.Builder()
                .url(getBaseServerUrl() + URL_QUERY);

        Map<String, String> formParams = new HashMap<>();
        formParams.put("package_name", queryParam.getPackageName());

        // Extra package names are joined with commas into one field, so {"a.b", "c.d"} becomes
        // "a.b,c.d". A null or empty array adds nothing.
        String[] otherPackageNames = queryParam.getOtherPackageNames();
        if (otherPackageNames != null && otherPackageNames.length > 0) {
            formParams.put("other_package_names", String.join(",", otherPackageNames));
        }

        formParams.put("sku_group", queryParam.getSkuGroup());

        // Picks one way to identify the buyer, in priority order: the user-token header, then the
        // purchase_token field, then the advertising and Firebase ids when the param allows them.
        // If none applies, the query is rejected. In the id branch the request is still sent even
        // when both ids turn out empty.
        if (!TextUtils.isEmpty(userToken)) {
            requestBuilder.addHeader(THINK_API_HEADER_USER_TOKEN, userToken);
        } else if (!TextUtils.isEmpty(purchaseToken)) {
            formParams.put("purchase_token", purchaseToken);
        } else if (useAdidAndFireId) {
            String googleAdId = GoogleIdUtility.getAdvertisingId(mAppContext);
            if (!TextUtils.isEmpty(googleAdId)) {
                formParams.put("adid", googleAdId);
            }

            String googleFirebaseUserId = GoogleIdUtility.getInstance().getFirebaseIdWithRetry(mAppContext);
            if (!TextUtils.isEmpty(googleFirebaseUserId)) {
                formParams.put("firebase_user_id", googleFirebaseUserId);
            }
        } else {
            throw new IllegalArgumentException("QueryParam is not proper. queryParam: " + queryParam);
        }

        setCommonRequestBodyParam(formParams);
        setCommonRequestHeader(requestBuilder);

        FormBody.Builder formBodyBuilder = new FormBody.Builder();

        StringBuilder requestBodyLog = new StringBuilder();
        for (String key : formParams.keySet()) {
            String value = StringUtils.nonNullString(formParams.get(key));
            formBodyBuilder.add(key, value);
            requestBodyLog.append(key).append("=").append(value).append(",");
        }

        FormBody formBody = formBodyBuilder.build();

        Request request = requestBuilder
                .post(formBody)
                .build();

        gDebug.d("query request: " + request + ", requestBody: " + requestBodyLog);

        try (Response response = okHttpClient.newCall(request).execute()) {

            ResponseBody responseBody = response.body();
            if (responseBody == null) {
                gDebug.e("verify failed, responseBody is null");
                // Thrown directly as a LicenseException with code 1000, matching the way verify
                // maps a missing body.
                throw new LicenseException("responseBody is null", 1000);
            }

            String responseStr = responseBody.string();
            gDebug.d("query response: " + responseStr);

            JSONObject jsonObject = new JSONObject(responseStr);
            if (response.code() == 200) {
                JSONArray dataArray = jsonObject.optJSONArray(JSON_KEY_DATA);
                if (dataArray != null && dataArray.length() > 0) {
                    List<PurchaseData> result = new ArrayList<>();
                    for (int i = 0; i < dataArray.length(); i++) {
                        JSONObject dataObject = dataArray.getJSONObject(i);
                        PurchaseData purchaseData = new PurchaseData(dataObject);
                        // Filters by sku group. With a queryParam group of "pro", items whose
                        // group is "PRO" or "pro" are kept and an item with "lite" is dropped. A
                        // non-empty data array can therefore still give an empty list.
                        if (purchaseData.getSkuGroup().equalsIgnoreCase(queryParam.getSkuGroup())) {
                            result.add(purchaseData);
                        }
                    }
                    return result;
                }
            } else {
                int errorCode = jsonObject.getInt(JSON_KEY_ERROR_CODE);
                String errorMsg = jsonObject.getString(JSON_KEY_ERROR_MSG);
                JSONObject errorData = jsonObject.optJSONObject(JSON_KEY_DATA);
                gDebug.e("Query failed, errorCode: " + errorCode);
                throw new LicenseException(errorMsg, errorCode, errorData);
            }
        } catch (JSONException e) {
            gDebug.e("Query failed, " + e);
            throw new LicenseException(1001, e);
        } catch (IOException e) {
            gDebug.e("Query failed, " + e);
            throw new LicenseException(1000, e);
        }
        // Reached only when a 200 reply has no data array or an empty one; every other path
        // returns or throws inside the try.
        return null;
    }

    /**
     * 跟踪支付，上报支付成功
     */
    @WorkerThread
    public boolean track(PaymentMethod paymentMethod, String orderId, String payKey, String email) throws IOException {
        // Reports a completed payment to the track endpoint and returns true only on HTTP 200. A
        // missing order id, pay key or payment method returns false before any request is made. A
        // missing body, a non-200 reply or unparsable JSON also return false. Only an IOException
        // from the network call reaches the caller.
        if (TextUtils.isEmpty(orderId) || TextUtils.isEmpty(payKey) || paymentMethod == null) {
            return false;
        }

        OkHttpClient okHttpClient = OkHttpClientSingleton.getInstance();

        // Uses this app's own package name rather than one from the caller. No shared fields from
        // setCommonRequestBodyParam are added; the Android id is sent as device_uuid.
        String packageName = mAppContext.getPackageName();

        Map<String, String> formParams = new HashMap<>();
        formParams.put("package_name", packageName);
        formParams.put("email", StringUtils.nonNullString(email));
        formParams.put("order_id", StringUtils.nonNullString(orderId));
        formParams.put("pay_key", StringUtils.nonNullString(payKey));
        formParams.put("pay_method", StringUtils.nonNullString(paymentMethod.getValue()));

        String uuid = AndroidUtils.getAndroidId(mAppContext);
        formParams.put("device_uuid", StringUtils.nonNullString(uuid));

        String adId = GoogleIdUtility.getAdvertisingId(mAppContext);
        if (!TextUtils.isEmpty(adId)) {
            formParams.put("adid", adId);
        }

        String googleFirebaseUserId = GoogleIdUtility.getInstance().getFirebaseIdWithRetry(mAppContext);
        if (!TextUtils.isEmpty(googleFirebaseUserId)) {
            formParams.put("firebase_user_id", googleFirebaseUserId);
        }

        StringBuilder requestBodyLog = new StringBuilder();
        FormBody.Builder formBodyBuilder = new FormBody.Builder();
        for (String key : formParams.keySet()) {
            String value = StringUtils.nonNullString(formParams.get(key));
            formBodyBuilder.add(key, value);
            requestBodyLog.append(key).append("=").append(value).append(",");
        }

        FormBody formBody = formBodyBuilder.build();

        Request.Builder requestBuilder = new Request.Builder()
                .url(getBaseServerUrl() + URL_TRACK);

        setCommonRequestHeader(requestBuilder);

        Request request = requestBuilder
                .post(formBody)
                .build();

        gDebug.d("track request: " + request + ", requestBody: " + requestBodyLog);

        try (Response response = okHttpClient.newCall(request).execute()) {
            ResponseBody responseBody = response.body();
            if (responseBody == null) {
                gDebug.d("responseBody is null");
                return false;
            }

            String responseStr = responseBody.string();
            gDebug.d("track response: " + responseStr);

            // The body is parsed even on a 200 reply, so a non-JSON success reply still ends in
            // JSONException and false.
            JSONObject jsonObject = new JSONObject(responseStr);
            if (response.code() == 200) {
                return true;
            }

            // On a non-200 reply only the code and message are logged. If either key is missing,
            // the JSONException catch logs instead, and both paths fall through to false.
            int errorCode = jsonObject.getInt(JSON_KEY_ERROR_CODE);
            String errorMsg = jsonObject.getString(JSON_KEY_ERROR_MSG);
            gDebug.e("track UserPurchase failed, errorCode: " + errorCode + ", errorMsg: " + errorMsg);
        } catch (JSONException e) {
            gDebug.e("JSONException when track UserPurchased: ", e);
        }
        return false;
    }

    /**
     * Adds the fields shared by verify and query: the DC id, region, and language as
     * language_country (for example en_US for English and United States). It also adds the device
     * model, OS release, app version name and code, and fixed platform and market values. When
     * version info for this package is null, both version fields are empty strings.
     */
    private void setCommonRequestBodyParam(Map<String, String> formParams) {
        AndroidUtils.VersionInfo versionInfo = AndroidUtils.getVersionInfo(mAppContext, mAppContext.getPackageName());

        formParams.put("dcid", ThUserTrackManager.getDCID(mAppContext));
        formParams.put("region", AndroidUtils.getRegion(mAppContext));
        String lang = CustomLocaleUtils.getLocale().getLanguage() + "_" + CustomLocaleUtils.getLocale().getCountry();
        formParams.put("language", StringUtils.nonNullString(lang));
        formParams.put("device_model", StringUtils.nonNullString(Build.MODEL));
        formParams.put("os_version", StringUtils.nonNullString(Build.VERSION.RELEASE));
        formParams.put("app_version", versionInfo == null ? "" : versionInfo.versionName);
        formParams.put("app_version_code", versionInfo == null ? "" : String.valueOf(versionInfo.versionCode));
        formParams.put("platform", "android");
        formParams.put("market", "google_play");
    }

    private void setCommonRequestHeader(Request.Builder builder) {
        builder.addHeader("Accept", "application/json");
        builder.addHeader("Content-Type", "application/json");
    }
}
