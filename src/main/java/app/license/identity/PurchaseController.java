/*
 * Front end for store purchase queries and verification, holding one shared PurchaseApi and a
 * preferences store named PurchaseProfile. queryPurchases builds and posts its query itself,
 * reusing the API's context, server URL and common fields, and returns the SKUs in the requested
 * group. verifyPurchaseAsync hands verification to VerifyTask on a low-priority pool, which
 * reports back through VerifyCallback on the main thread. saveUnverifiedPurchase keeps a
 * purchase's details as JSON in preferences. Both this class and PurchaseApi are process-wide
 * singletons, and AppContext.application must be set before the first construction.
 */
package app.license.identity;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.billing.PurchaseType;
import app.billing.QueryLicenseParam;
import app.billing.SkuInfo;
import app.billing.VerifyPurchaseParam;
import com.welvelix.license.business.exception.LicenseException;
import app.prefs.SharedPreferencesHelper;
import app.util2.FormatUtils;

import com.welvelix.common.ThinkApplication;
import com.welvelix.common.AppContext;
import app.logging.Logger2;
import com.welvelix.common.OkHttpClientSingleton;
import com.welvelix.common.ThreadPoolExecutors;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.OkHttpClient;

public final class PurchaseController {
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built controller.
     */
    public static volatile PurchaseController instance;

    public final ThinkApplication application;

    public static final Logger2 logger = new Logger2("ThinkPurchaseController");

    public final PurchaseApi api;

    /**
     * Holds the unverified purchase JSON under the key unverified_purchase_data.
     */
    public final SharedPreferencesHelper profile = new SharedPreferencesHelper("PurchaseProfile");

    public PurchaseController() {
        this.application = AppContext.application;
        // Creates the shared PurchaseApi if none exists yet, with the same double-checked pattern
        // as getInstance; TrackTask and VerifyTask reach it through the api field.
        if (PurchaseApi.instance == null) {
            synchronized (PurchaseApi.class) {
                if (PurchaseApi.instance == null) {
                    PurchaseApi.instance = new PurchaseApi(application);
                }
            }
        }
        api = PurchaseApi.instance;
    }

    public static PurchaseController getInstance() {
        if (instance == null) {
            synchronized (PurchaseController.class) {
                if (instance == null) {
                    instance = new PurchaseController();
                }
            }
        }

        return instance;
    }

    /**
     * Posts to /purchase/query and returns the SkuInfo entries whose sku group matches
     * queryParam.skuGroup, ignoring case. Returns null when the data array is missing or empty,
     * but an empty list when items come back and none match, so callers must handle both.
     */
    @Nullable
    public final ArrayList queryPurchases(@NonNull QueryLicenseParam queryParam) throws LicenseException {
        final Context context = api.context;

        // Shadows the class logger, so query logs are written under PurchaseApi's tag.
        final Logger2 logger = PurchaseApi.logger;
        logger.debug("query, skuGroup: " + queryParam.skuGroup + ", queryParam: " + queryParam);

        final String packageName = queryParam.packageName;
        final String userToken = queryParam.userToken;
        final String purchaseToken = queryParam.purchaseToken;
        final boolean useAdidAndFirebaseId = queryParam.useAdidAndFirebaseId;
        if (TextUtils.isEmpty(packageName)) {
            throw new IllegalArgumentException("Package name must not be null. queryParam: " + queryParam);
        }

        final okhttp3.OkHttpClient okHttpClient = OkHttpClientSingleton.getInstance();

        okhttp3.Request.Builder reqBuilder = new okhttp3.Request.Builder();
        reqBuilder.url(PurchaseApi.getServerUrl() + "/purchase/query");

        final HashMap<String, String> formBodyMap = new HashMap<>();
        formBodyMap.put("package_name", queryParam.packageName);
        final String[] otherPackageNames = queryParam.otherPackageNames;
        // Sends extra package names as one comma-joined field, e.g. {"a", "b"} becomes "a,b"; the
        // field is left out when the array is null or empty.
        if (otherPackageNames != null && otherPackageNames.length > 0) {
            StringBuilder otherPackageNamesBuilder = new StringBuilder();
            {
                final String[] strArr = otherPackageNames;

                if (strArr.length > 0) {
                    otherPackageNamesBuilder.append(strArr[0]);
                    for (int i = 1; i < strArr.length; i++) {
                        otherPackageNamesBuilder.append(",").append(strArr[i]);
                    }
                }
            }
            formBodyMap.put("other_package_names", otherPackageNamesBuilder.toString());
        }
        formBodyMap.put("sku_group", queryParam.skuGroup);
        // Picks one way to identify the buyer, in priority order: a user token header, else a
        // purchase token field, else advertising and Firebase ids when allowed. With none of these
        // the call throws IllegalArgumentException, and with the id option on the request is still
        // sent even if both ids turn out empty.
        if (!TextUtils.isEmpty(userToken)) {
            reqBuilder.addHeader("X-Think-User-Token", userToken);
        } else if (!TextUtils.isEmpty(purchaseToken)) {
            formBodyMap.put("purchase_token", purchaseToken);
        } else if (useAdidAndFirebaseId) {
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
        } else {
            throw new IllegalArgumentException("QueryParam is not proper. queryParam: " + queryParam);
        }

        // Common fields are added before the form is built, so they are part of the posted body.
        api.addCommonParams(formBodyMap);

        // Construct request
        reqBuilder.addHeader("Accept", "application/json");
        reqBuilder.addHeader("Content-Type", "application/json");
        StringBuilder requestBodyBuilder = new StringBuilder();
        okhttp3.FormBody.Builder formBodyBuilder = new okhttp3.FormBody.Builder();
        for (String key : formBodyMap.keySet()) {
            String value = FormatUtils.defaultIfEmpty(formBodyMap.get(key), "");
            formBodyBuilder.add(key, value);
            requestBodyBuilder.append(key).append("=").append(value).append(",");
        }
        okhttp3.FormBody requestBody = formBodyBuilder.build();

        reqBuilder.post(requestBody);
        okhttp3.Request request = reqBuilder.build();

        logger.debug("query request: " + request + ", requestBody: " + requestBodyBuilder);

        // Execute the request and get the response.
        try (okhttp3.Response response = okHttpClient.newCall(request).execute()) {
            okhttp3.ResponseBody responseBody = response.body();
            if (responseBody == null) {
                final String errorMessage = "verify failed, responseBody is null";
                logger.error(errorMessage, null);
                // Thrown as LicenseException directly with code 1000, the same code used for
                // network failures below.
                throw new LicenseException("responseBody is null", 1000, (JSONObject) null);
            }

            String json = responseBody.string();
            logger.debug("query response: " + json);

            JSONObject jsonObjResponse = new JSONObject(json);
            if (response.code() == 200) {
                JSONArray jsonResponseData = jsonObjResponse.optJSONArray("data");
                if (jsonResponseData != null && jsonResponseData.length() > 0) {
                    JSONObject itemJsonObj;
                    SkuInfo item;

                    final ArrayList skuInfoList = new ArrayList();

                    for (int i = 0; i < jsonResponseData.length(); i++) {
                        itemJsonObj = jsonResponseData.getJSONObject(i);
                        item = new SkuInfo(itemJsonObj);
                        // Items from other groups are dropped, and the comparison ignores case,
                        // e.g. a returned group "PRO" matches a query for "pro".
                        if (item.getSkuGroup().equalsIgnoreCase(queryParam.skuGroup)) {
                            skuInfoList.add(item);
                        }
                    }

                    return skuInfoList;
                }
                return null;
            } else {
                int errorCode = jsonObjResponse.getInt("code");
                final String errorMsg = jsonObjResponse.getString("message");
                final JSONObject jsonResponseData = jsonObjResponse.optJSONObject("data");
                final String errorMessage = "Query failed, errorCode: " + errorCode;
                logger.error(errorMessage, null);
                // Carries the server's message, code and any data object to the caller.
                throw new LicenseException(errorMsg, errorCode, jsonResponseData);
            }
        } catch (JSONException e) {
            logger.error("Query failed, " + e, null);
            // JSON problems map to code 1001 and transport failures to code 1000, as in
            // PurchaseApi.verifyPurchase.
            throw new LicenseException(1001, e);
        } catch (IOException e) {
            logger.error("Query failed, " + e, null);
            throw new LicenseException(1000, e);
        }
    }

    /**
     * Stores the purchase fields as one JSON string under unverified_purchase_data; a null param
     * writes null under that key. orderId is not kept, and skuType is saved as its API name.
     */
    public final void saveUnverifiedPurchase(@Nullable VerifyPurchaseParam purchaseVerifyParam) {
        JSONObject jsonObject;
        String unverifiedPurchaseData = null;
        if (purchaseVerifyParam != null) {
            jsonObject = new JSONObject();
            try {
                jsonObject.put("PACKAGE_NAME", purchaseVerifyParam.packageName);
                jsonObject.put("USER_TOKEN", purchaseVerifyParam.userToken);
                jsonObject.put("PURCHASE_TOKEN", purchaseVerifyParam.purchaseToken);
                jsonObject.put("LICENSE_TYPE", PurchaseType.toApiName(purchaseVerifyParam.skuType));
                jsonObject.put("SKU_ID", purchaseVerifyParam.skuId);
                unverifiedPurchaseData = jsonObject.toString();
            } catch (JSONException e) {
                // Wraps the checked JSONException so callers need not handle it.
                throw new RuntimeException(e);
            }
        }
        profile.putString(application, "unverified_purchase_data", unverifiedPurchaseData);
    }

    /**
     * Returns at once; the SkuInfo or LicenseException arrives later through verifyCallback on the
     * main thread.
     */
    public final void verifyPurchaseAsync(VerifyPurchaseParam verifyParam, @NonNull VerifyCallback verifyCallback) {
        ThreadPoolExecutors.LOW_PRIORITY.execute(new VerifyTask(this, verifyParam, verifyCallback));
    }

    /**
     * VerifyTask calls at most one of these per verification, on the main thread; neither runs if
     * verifyPurchase throws an unchecked exception such as the IllegalArgumentException for
     * missing fields.
     */
    public interface VerifyCallback {
        void onSuccess(@NonNull SkuInfo paramPurchase);

        void onFailure(@NonNull LicenseException paramInAppBillingException);
    }
}
