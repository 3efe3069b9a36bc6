/*
 * Refreshes the stored license of one SKU group and reports the change to a StatusCallback.
 * refreshLicense checks the network, a daily throttle and the user token, retries a saved
 * unverified purchase, then calls queryInventoryAndProcess. That method reads the billing
 * inventory and runs processPurchases on a background pool. processPurchases verifies each
 * purchase with the server, keeps those of the group, picks the best through LicenseManager and
 * routes to one of four handlers by whether the license and that best purchase are active. The
 * handlers save through LicenseManager.savePurchase and post a LicenseChangeType via
 * AppContext.post.
 */
package app.license;

import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.Purchase;


import app.util2.AppUtils;

import textutil.ConcatUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import app.callback.StatusCallback;


import app.prefs.SharedPreferencesHelper;

import com.welvelix.license.business.model.BillingError;
import com.welvelix.license.business.model.LicenseChangeType;
import com.welvelix.license.business.model.UserType;
import app.billing.PurchaseItem;
import app.billing.PurchaseLists;
import app.billing.PurchaseType;
import app.billing.RefreshLicenseParam;
import app.billing.SkuInfo;
import app.billing.VerifyPurchaseParam;

import app.license.identity.LicenseStorage;
import app.license.identity.PurchaseController;
import app.license.identity.ServiceHolder;

import com.welvelix.common.ThinkApplication;
import com.welvelix.common.AppContext;
import app.logging.Logger2;
import com.welvelix.common.ThreadPoolExecutors;

import com.welvelix.license.business.exception.LicenseException;

import xv.BillingManager;

public final class LicenseRefresher {

    public static final Logger2 logger = new Logger2("LicenseRefresher");

    /**
     * Application object, read when the refresher is created, used for the network check and for
     * the content resolver in provider lookups.
     */
    public final ThinkApplication storage = AppContext.AppContext;

    /**
     * A null callback makes this a no-op. Otherwise the failure is delivered later through
     * AppContext.post, not on the caller's stack.
     */
    public static void postError(int resultCode, String skuGroup, StatusCallback callback) {
        if (callback != null) {
            AppContext.post(new LicenseCallbackTask(resultCode, skuGroup, callback));
        }
    }

    /**
     * Same delivery path as postError, but calls onTaskUpdate with a null third argument, so no
     * paused SKU id is reported.
     */
    public static void postResult(String skuGroup, @NonNull LicenseChangeType result, StatusCallback callback) {
        if (callback != null) {
            AppContext.post(() -> callback.onTaskUpdate(skuGroup, result, null));
        }
    }

    /**
     * Returns false only when the purchase lists no product; any purchase with at least one
     * product id passes.
     */
    public static boolean isPurchaseValid(Purchase purchase) {
        List<String> products = purchase.getProducts();
        if (products.isEmpty()) {
            return false;
        }
        String skuId = products.get(0);
        if (ServiceHolder.isServiceReady()) {
            ServiceHolder.service.getClass();
        }
        return true;
    }

    /**
     * Each element is cast to SkuInfo, so the list must hold only SkuInfo objects. A null or empty
     * list gives false. The group match ignores case, so "Pro" matches "pro".
     */
    public static boolean containsActiveItem(@NonNull String skuGroup, @Nullable ArrayList skuInfos) {
        if (skuInfos != null && !skuInfos.isEmpty()) {
            for (Object item : skuInfos) {
                SkuInfo skuInfo = (SkuInfo) item;
                if (skuInfo.isActive() && skuGroup.equalsIgnoreCase(skuInfo.getSkuGroup())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Works out how the license changed when it was active before the refresh, and posts that
     * change. The callback is called without a null check here.
     */
    public static void onDowngrade(String skuGroup, List<SkuInfo> list, StatusCallback callback) {
        logger.info("onDowngrade, skuGroup: " + skuGroup);
        final LicenseManager licenseManager = LicenseManager.getInstance();
        // The new best purchase is saved first. The change type is then derived by comparing the
        // stored previous active purchase with what LicenseManager now returns for the group.
        LicenseManager.savePurchase(skuGroup, LicenseManager.pickBestPurchase(list));
        LicenseManager licenseManager2 = LicenseManager.getInstance();
        String pausedSkuId = null;
        SkuInfo previousActivePurchase = null;
        // Malformed stored JSON is logged and treated as if there were no previous active
        // purchase.
        String str = LicenseStorage.licensePrefs.getString(AppContext.AppContext, "previous_active_purchase_data_" + skuGroup, null);
        if (str != null) {
            try {
                previousActivePurchase = new SkuInfo(new JSONObject(str));
            } catch (JSONException e) {
                LicenseManager.logger.error(null, e);
            }
        }
        SkuInfo purchase = licenseManager2.getPurchase(skuGroup);
        LicenseChangeType licenseChangeType = LicenseChangeType.NO_CHANGE;
        // Was active and is no longer active: this is a downgrade, and the branches below pick its
        // kind.
        if (previousActivePurchase != null && previousActivePurchase.isActive()) {
            if (purchase == null || !purchase.isActive()) {
                if (purchase != null && purchase.isActive()) {
                    throw new IllegalArgumentException("current purchase is active. Not downgrade");
                }
                // A current purchase flagged "is_paused" gives DOWNGRADE_SUBS_PAUSED. Otherwise
                // type 2 gives the lifetime-to-free case.
                if (purchase == null || !purchase.json.optBoolean("is_paused")) {
                    // "expires_timestamp" is in seconds and is scaled to milliseconds before
                    // comparing with now. For example, 1000 becomes 1,000,000 ms, so any current
                    // time after that gives DOWNGRADE_SUBS_EXPIRED. A missing field reads as 0 and
                    // also counts as expired.
                    licenseChangeType = previousActivePurchase.getType() == 2 ? LicenseChangeType.DOWNGRADE_LIFE_TIME_TO_FREE : System.currentTimeMillis() - (previousActivePurchase.json.optLong("expires_timestamp") * 1000) > 0 ? LicenseChangeType.DOWNGRADE_SUBS_EXPIRED : LicenseChangeType.DOWNGRADE_OTHER_REASON;
                } else {
                    licenseChangeType = LicenseChangeType.DOWNGRADE_SUBS_PAUSED;
                }
            } else if (!previousActivePurchase.equals(purchase)) {
                licenseChangeType = LicenseChangeType.DATA_CHANGE;
            }
        } else if (purchase == null || !purchase.isActive()) {
            // Objects.equals handles nulls, so null before and null now stays NO_CHANGE, while
            // inactive-to-null counts as DATA_CHANGE.
            if (!Objects.equals(previousActivePurchase, purchase)) {
                licenseChangeType = LicenseChangeType.DATA_CHANGE;
            }
        } else {
            // Was not active before and is active now.
            licenseChangeType = LicenseChangeType.UPGRADE;
        }
        final LicenseChangeType licenseChangeType2 = licenseChangeType;
        // The saved purchase is read again so the paused SKU id can be passed as the callback's
        // third argument. It stays null unless that purchase is flagged paused.
        SkuInfo purchase2 = LicenseManager.getInstance().getPurchase(skuGroup);
        if (purchase2 != null) {
            if (purchase2.json.optBoolean("is_paused")) {
                pausedSkuId = purchase2.json.optString("sku_id");
            }
        }
        final String str2 = pausedSkuId;
        AppContext.post(new Runnable() {
            @Override
            public void run() {
                callback.onTaskUpdate(skuGroup, licenseChangeType2, str2);
            }
        });
    }

    /**
     * Used when the license was active and the best verified purchase is still active.
     * savePurchase returning true maps to DATA_CHANGE; false maps to NO_CHANGE.
     */
    public static void onNotDowngrade(String skuGroup, List<SkuInfo> list, StatusCallback callback) {
        logger.info("onNotDowngrade, skuGroup: " + skuGroup);
        LicenseManager licenseManager = LicenseManager.getInstance();
        if (LicenseManager.savePurchase(skuGroup, LicenseManager.pickBestPurchase(list))) {
            postResult(skuGroup, LicenseChangeType.DATA_CHANGE, callback);
        } else {
            postResult(skuGroup, LicenseChangeType.NO_CHANGE, callback);
        }
    }

    /**
     * Same mapping as onNotDowngrade, but it receives the whole filtered list rather than only the
     * best purchase.
     */
    public static void onNotUpgrade(String skuGroup, ArrayList<SkuInfo> list, StatusCallback callback) {
        logger.info("onNotUpgrade, skuGroup: " + skuGroup);
        LicenseManager licenseManager = LicenseManager.getInstance();
        if (LicenseManager.savePurchase(skuGroup, LicenseManager.pickBestPurchase(list))) {
            postResult(skuGroup, LicenseChangeType.DATA_CHANGE, callback);
        } else {
            postResult(skuGroup, LicenseChangeType.NO_CHANGE, callback);
        }
    }

    /**
     * Always reports UPGRADE, whatever savePurchase returns.
     */
    public static void onUpgrade(String skuGroup, List<SkuInfo> list, StatusCallback callback) {
        logger.info("onUpgrade, skuGroup: " + skuGroup);
        LicenseManager licenseManager = LicenseManager.getInstance();
        LicenseManager.savePurchase(skuGroup, LicenseManager.pickBestPurchase(list));
        postResult(skuGroup, LicenseChangeType.UPGRADE, callback);
    }

    /**
     * Sends one purchase to the server API for verification and returns the server's SkuInfo, or
     * null when the purchase should be skipped. The API call returns its result directly, so this
     * blocks the calling thread.
     */
    public static SkuInfo verifyPurchase(@NonNull PurchaseItem purchaseItem, @NonNull RefreshLicenseParam param) throws LicenseException {
        Purchase purchase = purchaseItem.purchase;
        if (!isPurchaseValid(purchase)) {
            return null;
        }
        List<String> products = purchase.getProducts();
        if (products.isEmpty()) {
            return null;
        }
        logger.info("purchase json: " + purchase.getOriginalJson());
        // Only the first product id is verified. The user token and package name come from the
        // refresh parameters; the SKU type comes from the inventory item.
        VerifyPurchaseParam verifyPurchaseParam = new VerifyPurchaseParam();
        verifyPurchaseParam.purchaseToken = purchase.getPurchaseToken();
        verifyPurchaseParam.orderId = purchase.getOrderId();
        verifyPurchaseParam.skuId = products.get(0);
        verifyPurchaseParam.userToken = param.userToken;
        verifyPurchaseParam.skuType = purchaseItem.purchaseType;
        verifyPurchaseParam.packageName = param.packageName;
        try {
            return PurchaseController.getInstance().api.verifyPurchase(verifyPurchaseParam);
        } catch (LicenseException e) {
            int i = e.getErrorCode();
            // These three codes are logged and treated as "no purchase", so processing goes on
            // with the next purchase. Any other error is rethrown and aborts the whole batch.
            if (i == 400907 || i == 400906 || i == 422001) {
                logger.error(null, e);
                return null;
            }
            throw e;
        }
    }

    /**
     * Verifies every inventory purchase, keeps those whose group matches the requested one, and
     * dispatches on the pair (was license active, is best purchase active). A LicenseException
     * from any purchase stops the loop, and no handler runs.
     */
    public static void processPurchases(@NonNull ArrayList<PurchaseItem> purchaseItems, @NonNull RefreshLicenseParam refreshLicenseParam, boolean isDowngrade, @NonNull StatusCallback callback) throws LicenseException {
        ArrayList<SkuInfo> arrayList = new ArrayList<>();
        for (PurchaseItem purchaseItem : purchaseItems) {
            SkuInfo skuInfoVerifyPurchase = LicenseRefresher.verifyPurchase(purchaseItem, refreshLicenseParam);
            // Purchases that fail verification or belong to another group are dropped; the group
            // match ignores case.
            if (skuInfoVerifyPurchase != null && skuInfoVerifyPurchase.getSkuGroup().equalsIgnoreCase(refreshLicenseParam.skuGroup)) {
                arrayList.add(skuInfoVerifyPurchase);
            }
        }
        SkuInfo skuInfoPickBestPurchase = null;
        // With nothing left, the best purchase stays null and every branch below treats it as
        // inactive.
        if (!arrayList.isEmpty()) {
            LicenseManager licenseManager = LicenseManager.getInstance();
            skuInfoPickBestPurchase = LicenseManager.pickBestPurchase(arrayList);
        }
        if (isDowngrade) {
            if (skuInfoPickBestPurchase != null && skuInfoPickBestPurchase.isActive()) {
                onNotDowngrade(refreshLicenseParam.skuGroup, Collections.singletonList(skuInfoPickBestPurchase), callback);
                return;
            }
            String str = refreshLicenseParam.skuGroup;
            // When nothing was verified, onDowngrade receives a null list instead of an empty one.
            onDowngrade(str, skuInfoPickBestPurchase != null ? Collections.singletonList(skuInfoPickBestPurchase) : null, callback);
            return;
        }
        if (skuInfoPickBestPurchase != null && skuInfoPickBestPurchase.isActive()) {
            onUpgrade(refreshLicenseParam.skuGroup, Collections.singletonList(skuInfoPickBestPurchase), callback);
        } else {
            // Unlike the other three handlers, this one receives every verified purchase of the
            // group, not just the best.
            onNotUpgrade(refreshLicenseParam.skuGroup, arrayList, callback);
        }
    }

    /**
     * Entry point: each early exit still reports to the callback, either as an error code or as
     * NO_CHANGE, before any billing or server work starts.
     */
    public final void refreshLicense(@NonNull final RefreshLicenseParam param, @Nullable final StatusCallback callback) {
        logger.info("==> refreshLicense, skuGroup: " + param.skuGroup + ", param: " + param);
        if (!AppUtils.isNetworkAvailable(storage)) {
            logger.debug("No network, skuGroup: " + param.skuGroup);
            // Code 3 is also the code for a network error during verification.
            postError(3, param.skuGroup, callback);
            return;
        }
        if (!param.forceRefresh) {
            String str = param.skuGroup;
            SharedPreferencesHelper sharedPreferencesHelper = LicenseStorage.licensePrefs;
            // No stored time reads as 0, so the first refresh always goes ahead.
            long lastRefreshTime = sharedPreferencesHelper.getLong(AppContext.AppContext, ConcatUtil.concat("last_refresh_license_time_", str), 0L);
            long currentTimeMillis = System.currentTimeMillis();
            // Skip refreshing if the last refresh was less than a day ago
            if (currentTimeMillis > lastRefreshTime && currentTimeMillis - lastRefreshTime <= 86400000) {
                logger.debug("In delay interval, return no changes, skuGroup: " + param.skuGroup);
                postResult(param.skuGroup, LicenseChangeType.NO_CHANGE, callback);
                return;
            }
        }
        // Only logged-in users need a token. Otherwise verification would run without one, and
        // this case reports code 6.
        if (param.userType == UserType.LOGIN && param.userToken == null) {
            logger.debug("No user token, skuGroup: " + param.skuGroup);
            postError(6, param.skuGroup, callback);
            return;
        }
        PurchaseController purchaseController = PurchaseController.getInstance();
        SharedPreferencesHelper sharedPreferencesHelper2 = purchaseController.profile;
        // A purchase whose verification failed earlier is kept as JSON in the controller's
        // preferences and retried here, before the inventory query.
        String json = sharedPreferencesHelper2.getString(purchaseController.application, "unverified_purchase_data", null);
        VerifyPurchaseParam verifyPurchaseParam = null;
        if (json != null) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                verifyPurchaseParam = new VerifyPurchaseParam();
                verifyPurchaseParam.packageName = jsonObject.optString("PACKAGE_NAME");
                verifyPurchaseParam.userToken = jsonObject.optString("USER_TOKEN");
                verifyPurchaseParam.purchaseToken = jsonObject.optString("PURCHASE_TOKEN");
                verifyPurchaseParam.skuType = PurchaseType.parseType(jsonObject.optString("LICENSE_TYPE"));
                verifyPurchaseParam.skuId = jsonObject.optString("SKU_ID");
            } catch (JSONException e) {
                // Malformed stored JSON throws on the calling thread, which ends the refresh
                // without any callback.
                throw new RuntimeException(e);
            }
        }
        if (verifyPurchaseParam != null) {
            // Success and failure both go on to the inventory query, so the stored unverified
            // purchase never blocks the refresh.
            PurchaseController.getInstance().verifyPurchaseAsync(verifyPurchaseParam, new PurchaseController.VerifyCallback() {
                @Override
                public void onFailure(@NonNull LicenseException e2) {
                    // Only this code clears the stored purchase; any other failure keeps it for
                    // the next refresh.
                    if (e2.getErrorCode() == 422001) {
                        PurchaseController.getInstance().saveUnverifiedPurchase(null);
                    }
                    queryInventoryAndProcess(param, callback);
                }

                @Override
                public void onSuccess(@NonNull SkuInfo skuInfo) {
                    LicenseManager licenseManager = LicenseManager.getInstance();
                    // Saved under the group the server reports, which may differ from
                    // param.skuGroup.
                    LicenseManager.savePurchase(skuInfo.getSkuGroup(), skuInfo);
                    PurchaseController.getInstance().saveUnverifiedPurchase(null);
                    queryInventoryAndProcess(param, callback);
                }
            });
        } else {
            queryInventoryAndProcess(param, callback);
        }
    }

    public final void queryInventoryAndProcess(final RefreshLicenseParam param, final StatusCallback callback) {
        // Inventory is queried when an upgrade check is asked for or the group is active now. A
        // free user without checkUpgrade gets NO_CHANGE with no billing call.
        if (param.checkUpgrade || LicenseManager.getInstance().isActive(param.skuGroup)) {
            BillingManager.getInstance().queryInventory(new BillingManager.InventoryQueryListener() {
                @Override
                public void onQueryError(@NonNull BillingError error) {
                    LicenseRefresher.logger.info("Failed to get user inventory, error: " + error);
                    // Both unavailability errors map to code 1; every other billing error maps to
                    // code 2.
                    LicenseRefresher.postError((error == BillingError.SERVICE_UNAVAILABLE || error == BillingError.BILLING_UNAVAILABLE) ? 1 : 2, param.skuGroup, callback);
                }

                @Override
                public void onQueryInventoryFinished(@NonNull PurchaseLists purchaseLists) {
                    ArrayList<PurchaseItem> purchases = BillingManager.getPurchases(purchaseLists);
                    LicenseRefresher.logger.info("onQueryInventoryFinished, purchase size: " + purchases.size() + ", skuGroup: " + param.skuGroup);
                    for (PurchaseItem next : purchases) {
                        if (!next.purchase.getProducts().isEmpty()) {
                            LicenseRefresher.logger.debug("sdk id: " + next.purchase.getProducts().get(0));
                        }
                    }
                    // Verification calls block, so the batch runs on the shared pool rather than
                    // on the thread that delivers the inventory result.
                    ThreadPoolExecutors.NORMAL_PRIORITY.execute(() -> {
                        // A licence active now is checked for a downgrade, a free one for an upgrade.
                        boolean isDowngrade = LicenseManager.getInstance().isActive(param.skuGroup);
                        try {
                            processPurchases(purchases, param, isDowngrade, callback);
                        } catch (LicenseException e) {
                            LicenseRefresher.logger.error("Failed to verify purchases, skuGroup: " + param.skuGroup, e);
                            // Token-invalid maps to 7, network errors to 3 (as with no network)
                            // and every other verification failure to 5.
                            int code = e.getErrorCode() == LicenseException.ERROR_USER_TOKEN_INVALID ? 7
                                    : e.getErrorCode() == LicenseException.ERROR_NETWORK_ERROR ? 3 : 5;
                            postError(code, param.skuGroup, callback);
                        }
                    });
                }
            });
        } else {
            logger.debug("Don't handle free to pro, pass, skuGroup: " + param.skuGroup);
            postResult(param.skuGroup, LicenseChangeType.NO_CHANGE, callback);
        }
    }

    // Asks the license content providers of the given other packages for an active purchase of this SKU group
    public final SkuInfo getPurchaseDataFromProvider(RefreshLicenseParam refreshLicenseParam) {
        // A null package array skips all lookups and returns null.
        String[] strArr = refreshLicenseParam.otherPackageNames;
        if (strArr != null) {
            for (String str : strArr) {
                String str2 = refreshLicenseParam.skuGroup;
                SkuInfo skuInfo = null;
                // Empty package names are skipped without querying.
                if (!TextUtils.isEmpty(str)) {
                    Uri uriBuild = new Uri.Builder().scheme("content").authority(str + ".licenseprovider").appendPath("purchase_data").appendQueryParameter("sku_group", str2).build();
                    Cursor cursorQuery = null;
                    try {
                        try {
                            cursorQuery = storage.getContentResolver().query(uriBuild, null, null, null, null);
                            if (cursorQuery != null && cursorQuery.moveToFirst()) {
                                int columnIndex = cursorQuery.getColumnIndex("purchase_data_json");
                                // A cursor without the "purchase_data_json" column is logged and
                                // ignored, so the next package is tried.
                                if (columnIndex < 0) {
                                    logger.warn("Invalid purchase data cursor for package: " + str, null);
                                    cursorQuery.close();
                                } else {
                                    String string = cursorQuery.getString(columnIndex);
                                    // An empty column value leaves skuInfo null, just like a
                                    // provider that returns no rows.
                                    if (!TextUtils.isEmpty(string)) {
                                        skuInfo = new SkuInfo(new JSONObject(string));
                                    }
                                    cursorQuery.close();
                                }
                            } else if (cursorQuery != null) {
                                cursorQuery.close();
                            }
                        } catch (SecurityException e) {
                            logger.warn("No permission to read purchase data from package: " + str, e);
                            if (cursorQuery != null) {
                                cursorQuery.close();
                            }
                        } catch (IllegalArgumentException e2) {
                            logger.warn("Invalid provider uri for package: " + str, e2);
                            if (cursorQuery != null) {
                                cursorQuery.close();
                            }
                        } catch (Exception e3) {
                            // This also catches JSONException from bad provider data, so one
                            // faulty package does not stop the search.
                            logger.error(null, e3);
                            if (cursorQuery != null) {
                                cursorQuery.close();
                            }
                        }
                    } catch (Throwable th) {
                        if (cursorQuery != null) {
                            cursorQuery.close();
                        }
                        throw th;
                    }
                }
                // The first package offering an active purchase wins. Inactive results are ignored
                // and the loop moves on.
                if (skuInfo != null && skuInfo.isActive()) {
                    logger.info("getPurchaseData from content provider: " + skuInfo);
                    return skuInfo;
                }
            }
        }
        // Null when no package supplied an active purchase for the group.
        return null;
    }
}
