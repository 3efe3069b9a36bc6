/*
 * Refreshes the saved license of one SKU group by comparing the purchases held by the billing
 * library with what the license server returns, then saves the resulting purchase data and reports
 * a change type or a numeric failure code. check runs its guard steps, may first finish a stored
 * unverified purchase asynchronously, and then hands off to doRefreshLicense, which queries the
 * inventory and moves the server work onto a background ThThread. That thread takes one of three
 * paths: a user-token check for logged-in users, an upgrade check when the group is not Pro, or a
 * downgrade check when it is. Every result given to RefreshLicenseCallback is posted to the main
 * UI thread, and the last refresh time is stored once the chosen path returns.
 */
package com.welvelix.license.business;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.Purchase;
import com.welvelix.common.AppContext;
import com.welvelix.common.ThLog;
import com.welvelix.common.ThThread;
import com.welvelix.common.util.AndroidUtils;
import com.welvelix.license.business.callback.RefreshLicenseCallback;
import com.welvelix.license.business.exception.LicenseException;
import com.welvelix.license.business.iab.IabController;
import com.welvelix.license.business.license.LicenseConfigHost;
import com.welvelix.license.business.license.LicenseConfigure;
import com.welvelix.license.business.license.PurchaseController;
import com.welvelix.license.business.model.BillingError;
import com.welvelix.license.business.model.IabInventory;
import com.welvelix.license.business.model.LicenseChangeType;
import com.welvelix.license.business.model.MyPurchase;
import com.welvelix.license.business.model.PurchaseData;
import com.welvelix.license.business.model.QueryLicenseParam;
import com.welvelix.license.business.model.RefreshLicenseParam;
import com.welvelix.license.business.model.UserType;
import com.welvelix.license.business.model.VerifyPurchaseParam;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Keeps no per-refresh state in fields; each refresh carries its inputs in RefreshLicenseParam,
 * and its outcome goes out through the callback.
 */
class LicenseRefresher {

    /**
     * Package-private so other classes in this package can log under this class's tag.
     */
    static final ThLog gDebug = ThLog.createCommonLogger(LicenseRefresher.class.getSimpleName());

    // One day in milliseconds
    private static final long CONFIG_REFRESH_TIME_INTERVAL = 86400000L;

    /**
     * Read once in the constructor and used for the network check and for the
     * has-ever-checked-upgrade flag.
     */
    private final Context mAppContext;

    /**
     * Uses whatever AppContext holds when the refresher is constructed.
     */
    public LicenseRefresher() {
        mAppContext = AppContext.get();
    }

    /**
     * Steps run in a fixed order, and the first that applies ends the call: no network fails with
     * code 3, a non-forced call within one day of the last refresh succeeds with NO_CHANGE, and a
     * logged-in user without a token fails with code 6. Because the interval test runs before the
     * token test, a logged-in user without a token still gets NO_CHANGE inside the interval. The
     * callback may be null, in which case nothing is reported.
     */
    public void check(@NonNull final RefreshLicenseParam refreshLicenseParam, @Nullable final
    RefreshLicenseCallback callback) {
        gDebug.d("==> refreshLicense" +
                ", skuGroup: " + refreshLicenseParam.getSkuGroup() +
                ", param: " + refreshLicenseParam
        );

        if (!AndroidUtils.isNetworkAvailable(mAppContext)) {
            gDebug.d("No network" +
                    ", skuGroup: " + refreshLicenseParam.getSkuGroup()
            );
            callRefreshFailedCallback(refreshLicenseParam.getSkuGroup(), 3, callback);
            return;
        }

        // A forced refresh skips the one-day throttle entirely.
        if (!refreshLicenseParam.isForceRefresh() && !isTimeRefreshThinkLicenseInfo(refreshLicenseParam.getSkuGroup())) { // Within the refresh interval
            gDebug.d("In delay interval, return no changes" +
                    ", skuGroup: " + refreshLicenseParam.getSkuGroup()
            );
            callRefreshSuccessCallback(refreshLicenseParam.getSkuGroup(), LicenseChangeType.NO_CHANGE, callback);
            return;
        }

        if (refreshLicenseParam.getUserType() == UserType.LOGIN && refreshLicenseParam.getUserToken() == null) {
            gDebug.d("No user token" +
                    ", skuGroup: " + refreshLicenseParam.getSkuGroup()
            );
            callRefreshFailedCallback(refreshLicenseParam.getSkuGroup(), 6, callback);
            return;
        }

        // A purchase saved earlier but never confirmed by the server is verified first, so its
        // data is saved before the inventory comparison runs. Whether the verify succeeds or
        // fails, the refresh still goes on into doRefreshLicense.
        VerifyPurchaseParam verifyPurchaseParam = PurchaseController.getInstance().getUnverifiedPurchaseData();
        if (verifyPurchaseParam != null) {
            PurchaseController.getInstance().verifyAsync(verifyPurchaseParam, new PurchaseController.VerifyCallback() {

                @Override
                public void onVerifySuccess(@NonNull PurchaseData purchaseData) {
                    // Saved under the SKU group that the server returned, not under the group in
                    // the refresh param.
                    ThinkLicenseController.getInstance().savePurchaseData(purchaseData.getSkuGroup(), purchaseData);
                    // Clearing the pending purchase keeps it from being verified again on the next
                    // check.
                    PurchaseController.getInstance().saveUnverifiedPurchaseData(null);
                    doRefreshLicense(refreshLicenseParam, callback);
                }

                @Override
                public void onVerifyError(@NonNull LicenseException e) {
                    // Only this error code clears the pending purchase. With any other error it
                    // stays stored, and the refresh goes on without it.
                    if (e.getErrorCode() == 422001) {
                        PurchaseController.getInstance().saveUnverifiedPurchaseData(null);
                    }
                    doRefreshLicense(refreshLicenseParam, callback);
                }
            });
        } else {
            doRefreshLicense(refreshLicenseParam, callback);
        }
    }

    /**
     * Returns true when more than a day has passed, or when the clock reads at or before the
     * stored time. Example: with a stored time of 1,000, a current time of 86,401,001 gives a gap
     * of 86,400,001, which is over the interval, so true; 50,000 gives false; 500 gives true
     * because the clock is behind the stored value.
     */
    private boolean isTimeRefreshThinkLicenseInfo(String skuGroup) {
        long lastRefreshTime = LicenseConfigHost.getLastRefreshTime(skuGroup);
        long currentTime = System.currentTimeMillis();
        return currentTime <= lastRefreshTime || currentTime - lastRefreshTime > CONFIG_REFRESH_TIME_INTERVAL;
    }

    /**
     * Variant with no bound account. It posts to the main thread, so background-thread callers can
     * use it directly.
     */
    final void callRefreshFailedCallback(final String skuGroup, final int errorCode, final RefreshLicenseCallback callback) {
        if (callback != null) {
            AppContext.runOnMainUiThread(() -> callback.onRefreshLicenseFailed(skuGroup, errorCode, null));
        }
    }

    /**
     * Used only for failure code 8, to pass the bound account from the exception through to the
     * callback.
     */
    private void callRefreshFailedCallback(final String skuGroup, final int errorCode, final String boundAccount, final RefreshLicenseCallback callback) {
        if (callback != null) {
            AppContext.runOnMainUiThread(() -> callback.onRefreshLicenseFailed(skuGroup, errorCode, boundAccount));
        }
    }

    /**
     * The paused SKU id is read inside the posted lambda, so it reflects the controller's state
     * when the main thread runs it, not when this method was called.
     */
    private void callRefreshSuccessCallback(final String skuGroup, @NonNull final LicenseChangeType licenseChangeType, final RefreshLicenseCallback callback) {
        if (callback != null) {
            AppContext.runOnMainUiThread(() -> callback.onRefreshLicenseSuccess(skuGroup, licenseChangeType, ThinkLicenseController.getInstance().getPausedSkuId(skuGroup)));
        }
    }

    /**
     * Takes a paused SKU id the caller has already read, so the value is fixed before posting.
     */
    private void callRefreshSuccessCallback(final String skuGroup, @NonNull final LicenseChangeType licenseChangeType, final String pausedSkuId, final RefreshLicenseCallback callback) {
        if (callback != null) {
            AppContext.runOnMainUiThread(() -> callback.onRefreshLicenseSuccess(skuGroup, licenseChangeType, pausedSkuId));
        }
    }

    /**
     * Queries the billing inventory, then runs the server checks on a background thread, because
     * PurchaseController.query and verify are called synchronously on that path.
     */
    private void doRefreshLicense(final RefreshLicenseParam param, final RefreshLicenseCallback callback) {
        // Without an upgrade check, a free license is reported as unchanged
        boolean proLicense = ThinkLicenseController.getInstance().isProLicense(param.getSkuGroup());
        // This early return also skips storing the refresh time, so the throttle does not start
        // for a free group that was refreshed without an upgrade check.
        if (!param.isCheckUpgrade() && !proLicense) {
            gDebug.d("Don't handle free to pro, pass" +
                    ", skuGroup: " + param.getSkuGroup()
            );
            callRefreshSuccessCallback(param.getSkuGroup(), LicenseChangeType.NO_CHANGE, callback);
            return;
        }

        IabController.getInstance().queryUserInventory(new IabController.QueryPurchaseCallback() {
            @Override
            public void onQueryError(@NonNull BillingError error) {
                gDebug.d("Failed to get user inventory" +
                        ", error: " + error
                );
                // Service-unavailable and billing-unavailable map to code 1, and any other billing
                // error maps to code 2. The refresh time is not stored on this path.
                callRefreshFailedCallback(param.getSkuGroup(), error == BillingError.SERVICE_UNAVAILABLE || error == BillingError.BILLING_UNAVAILABLE ? 1 : 2, callback);
            }

            @Override
            public void onQueryInventoryFinished(@NonNull IabInventory inventory) {
                final List<MyPurchase> purchases = IabController.getPurchases(inventory);
                gDebug.d("onQueryInventoryFinished" +
                        ", purchase size: " + purchases.size() +
                        ", skuGroup: " + param.getSkuGroup()
                );
                // Logging only. Purchases with no products are skipped, so get(0) cannot fail.
                for (MyPurchase purchase : purchases) {
                    List<String> products = purchase.getPurchase().getProducts();
                    if (products.isEmpty()) {
                        continue;
                    }
                    gDebug.d("sdk id: " + products.get(0));
                }
                // Server queries run here, off the inventory callback. The branch reads the Pro
                // state again rather than reusing proLicense.
                new ThThread(() -> {
                    if (param.getUserType() == UserType.LOGIN) { // logged-in user
                        checkLicenseByUserToken(purchases, param, callback);
                    } else { // not logged in
                        boolean currentIsProLicense = ThinkLicenseController.getInstance().isProLicense(param.getSkuGroup());
                        if (!currentIsProLicense) {
                            checkUpgrade(purchases, param, callback);
                        } else {
                            checkDowngrade(purchases, param, callback);
                        }
                    }
                    // Stored after the chosen path returns, whether it reported success or
                    // failure, so the one-day throttle starts from the end of this refresh.
                    long currentTime = System.currentTimeMillis();
                    LicenseConfigHost.setLastRefreshTime(param.getSkuGroup(), currentTime);
                }).start();
            }
        });
    }

    /**
     * For logged-in users, the server is queried by user token and its list decides first.
     * Currently Pro with a Pro server list means no downgrade; currently free with a Pro server
     * list means an upgrade. Otherwise, having no local purchases means a downgrade (for a Pro
     * group) or no upgrade (for a free one). When local purchases exist, verifyPurchase decides
     * instead.
     */
    final void checkLicenseByUserToken(List<MyPurchase> purchases, final RefreshLicenseParam param, final RefreshLicenseCallback callback) {
        final QueryLicenseParam queryLicenseParam = QueryLicenseParam.newBuilder()
                .skuGroup(param.getSkuGroup())
                .userToken(param.getUserToken())
                .packageName(param.getPackageName())
                .otherPackageNames(param.getOtherPackageNames())
                .build();
        try {
            List<PurchaseData> purchaseDataList = PurchaseController.getInstance().query(queryLicenseParam);
            boolean currentIsProLicense = ThinkLicenseController.getInstance().isProLicense(param.getSkuGroup());
            if (currentIsProLicense) { // currently has Pro power
                boolean isPro = isPro(param.getSkuGroup(), purchaseDataList);
                if (isPro) { // no downgrade occurs
                    onNotDowngrade(param.getSkuGroup(), purchaseDataList, callback);
                } else { // check downgrade
                    if (purchases == null || purchases.isEmpty()) { // no purchase, downgrade
                        onDowngrade(param.getSkuGroup(), purchaseDataList, callback);
                    } else { // has a purchase, verification is required
                        verifyPurchase(purchases, param, true, callback);
                    }
                }
            } else { // currently does not have Pro power
                boolean isPro = isPro(param.getSkuGroup(), purchaseDataList);
                if (isPro) { // Upgrade
                    onUpgrade(param.getSkuGroup(), purchaseDataList, callback);
                } else { // does not upgrade
                    if (purchases == null || purchases.isEmpty()) { // no purchase, not upgraded
                        onNotUpgrade(param.getSkuGroup(), purchaseDataList, callback);
                    } else { // there is a purchase, the bill needs to be verified
                        verifyPurchase(purchases, param, false, callback);
                    }
                }
            }
        } catch (LicenseException e1) {
            // Server errors become callback codes: 1000 becomes 3, the same code as the no-network
            // case; 422001 becomes 7; 400907 becomes 8 with the exception's bound account;
            // anything else becomes 5. This catch also receives errors rethrown by verifyPurchase.
            if (e1.getErrorCode() == 1000) {
                callRefreshFailedCallback(param.getSkuGroup(), 3, callback);
            } else if (e1.getErrorCode() == 422001) {
                callRefreshFailedCallback(param.getSkuGroup(), 7, callback);
            } else if (e1.getErrorCode() == 400907) {
                callRefreshFailedCallback(param.getSkuGroup(), 8, e1.getBoundAccount(), callback);
            } else {
                callRefreshFailedCallback(param.getSkuGroup(), 5, callback);
            }
            gDebug.e(e1);
        }
    }

    /**
     * Rejects a purchase that has no products, or whose first product maps to a different group,
     * compared without case. A product id with no known group (null) is accepted, so such
     * purchases still go on to verification.
     */
    private boolean checkIfSkuGroupEqual(Purchase purchase, String skuGroup) {
        List<String> products = purchase.getProducts();
        if (products.isEmpty()) {
            return false;
        }
        String skuId = products.get(0);
        String skuGroupOfSkuId = LicenseConfigure.getSkuGroupBySkuId(skuId);
        if (skuGroupOfSkuId != null && !skuGroupOfSkuId.equalsIgnoreCase(skuGroup)) {
            gDebug.d("The skuGroup of the sku id does not equal with the sku group in refresh license param" +
                    ". Sku Id: " + skuId +
                    ", SkuGroup of Sku Id: " + skuGroupOfSkuId +
                    ", skuGroup in params: " + skuGroup
            );
            return false;
        }
        return true;
    }

    /**
     * Verifies one billing purchase with the server, using its token, order id, first product id
     * and license type. Returns null when the purchase belongs to another group, has no products,
     * or the server answers 400907, 400906 or 422001. Any other server error is rethrown to the
     * caller.
     */
    private PurchaseData verifyPurchase(@NonNull MyPurchase purchase, @NonNull RefreshLicenseParam param) throws LicenseException {
        if (!checkIfSkuGroupEqual(purchase.getPurchase(), param.getSkuGroup())) {
            return null;
        }

        List<String> products = purchase.getPurchase().getProducts();
        if (products.isEmpty()) {
            return null;
        }

        gDebug.d("purchase json: " + purchase.getPurchase().getOriginalJson());
        VerifyPurchaseParam verifyPurchaseParam = VerifyPurchaseParam.newBuilder()
                .purchaseToken(purchase.getPurchase().getPurchaseToken())
                .orderId(purchase.getPurchase().getOrderId())
                .skuId(products.get(0))
                .userToken(param.getUserToken())
                .licenseType(purchase.getLicenseType())
                .packageName(param.getPackageName())
                .build();
        try {
            return PurchaseController.getInstance().verify(verifyPurchaseParam);
        } catch (LicenseException e2) {
            if (e2.getErrorCode() == 400907 || e2.getErrorCode() == 400906 || e2.getErrorCode() == 422001) { // invalid, ignore
                gDebug.e(e2);
                return null;
            }
            throw e2;
        }
    }

    /**
     * Verifies each local purchase, keeps those whose server result is in this group, and lets the
     * controller pick one of them. The pick counts only if it is active. The upgrade and
     * not-downgrade paths save just the pick, the downgrade path saves the pick or null, and the
     * not-upgraded path saves every kept item.
     */
    private void verifyPurchase(@NonNull List<MyPurchase> purchases, @NonNull RefreshLicenseParam param, boolean currentIsProLicense, @NonNull RefreshLicenseCallback callback) throws LicenseException {
        List<PurchaseData> validPurchaseDatas = new ArrayList<>();
        for (MyPurchase purchase : purchases) {
            PurchaseData purchaseData = verifyPurchase(purchase, param);
            // The server's group is checked again because checkIfSkuGroupEqual passes purchases
            // whose product id has no known group.
            if (purchaseData != null && purchaseData.getSkuGroup().equalsIgnoreCase(param.getSkuGroup())) {
                validPurchaseDatas.add(purchaseData);
            }
        }
        PurchaseData purchaseData = null;
        if (!validPurchaseDatas.isEmpty()) {
            purchaseData = ThinkLicenseController.getInstance().chooseMostProperPurchaseData(validPurchaseDatas);
        }

        if (currentIsProLicense) { // has Pro power
            if (purchaseData != null && purchaseData.isActive()) { // is valid, not downgraded
                onNotDowngrade(param.getSkuGroup(), Collections.singletonList(purchaseData), callback);
            } else { // downgrade
                onDowngrade(param.getSkuGroup(), purchaseData != null ? Collections.singletonList(purchaseData) : null, callback);
            }
        } else { // does not have Pro power
            if (purchaseData != null && purchaseData.isActive()) { // upgrade
                onUpgrade(param.getSkuGroup(), Collections.singletonList(purchaseData), callback);
            } else { // does not upgrade
                onNotUpgrade(param.getSkuGroup(), validPurchaseDatas, callback);
            }
        }
    }

    /**
     * Upgrade check for a group that is not currently Pro. Per matching purchase, it tries the
     * server record for the purchase token and then direct verification of that purchase; after
     * that, it may try a query by advertising id and Firebase id. The first active result for the
     * group wins. Errors do not stop the loop; they are kept and reported at the end.
     */
    final void checkUpgrade(@NonNull List<MyPurchase> purchaseList, @NonNull RefreshLicenseParam param, RefreshLicenseCallback callback) {
        gDebug.d("checkUpgrade" +
                ", skuGroup: " + param.getSkuGroup() +
                ", purchase list count: " + purchaseList.size()
        );
        // Recorded before any query, so the flag is set even when every query fails.
        LicenseConfigHost.setHasEverCheckUpgrade(mAppContext, true);
        List<PurchaseData> newestPurchaseData = new ArrayList<>();
        QueryLicenseParam queryLicenseParam;
        LicenseException licenseException = null;

        // First, check the product purchased by google play
        for (MyPurchase purchase : purchaseList) {
            if (!checkIfSkuGroupEqual(purchase.getPurchase(), param.getSkuGroup())) {
                continue;
            }
            String purchaseToken = purchase.getPurchase().getPurchaseToken();
            queryLicenseParam = QueryLicenseParam.newBuilder()
                    .purchaseToken(purchaseToken)
                    .skuGroup(param.getSkuGroup())
                    .packageName(param.getPackageName())
                    .otherPackageNames(param.getOtherPackageNames())
                    .build();
            try {
                List<PurchaseData> queriedPurchaseDatas = PurchaseController.getInstance().query(queryLicenseParam);

                boolean isPro = isPro(param.getSkuGroup(), queriedPurchaseDatas);
                if (isPro) { // upgrade
                    onUpgrade(param.getSkuGroup(), queriedPurchaseDatas, callback);
                    return;
                }

                final PurchaseData purchaseData = verifyPurchase(purchase, param);
                if (purchaseData != null && purchaseData.isActive()) {
                    onUpgrade(param.getSkuGroup(), Collections.singletonList(purchaseData), callback);
                    return;
                }

                // Non-Pro records from each token are collected so that onNotUpgrade can still
                // save them and report DATA_CHANGE.
                if (queriedPurchaseDatas != null && !queriedPurchaseDatas.isEmpty()) {
                    newestPurchaseData.addAll(queriedPurchaseDatas);
                }
            } catch (LicenseException e3) {
                licenseException = e3;
                gDebug.e(e3);
            }
        }

        // Query by advertising id and Firebase id
        if (ThinkLicenseController.getInstance().getPausedSkuId(param.getSkuGroup()) != null
                || param.shouldCheckLicenseUpgradeByAdidAndFirebaseId()
        ) {
            // Reached only when the group has a paused SKU id or the param asks for this lookup.
            // The query carries neither a purchase token nor a user token.
            queryLicenseParam = QueryLicenseParam.newBuilder()
                    .packageName(param.getPackageName())
                    .skuGroup(param.getSkuGroup())
                    .otherPackageNames(param.getOtherPackageNames())
                    .useAdidAndFirebaseId(true)
                    .build();
            try {
                List<PurchaseData> queriedPurchaseDatas = PurchaseController.getInstance().query(queryLicenseParam);
                boolean isPro = isPro(param.getSkuGroup(), queriedPurchaseDatas);
                if (isPro) { // upgrade
                    onUpgrade(param.getSkuGroup(), queriedPurchaseDatas, callback);
                    return;
                }
                if (queriedPurchaseDatas != null && !queriedPurchaseDatas.isEmpty()) {
                    newestPurchaseData.addAll(queriedPurchaseDatas);
                }
            } catch (LicenseException e1) {
                licenseException = e1;
                gDebug.e(e1);
            }
        }

        // Only the last error is kept, and any error outranks the collected data: even if other
        // queries succeeded, the result is failure code 3 for error 1000 or code 5 otherwise, and
        // nothing is saved.
        if (licenseException != null) {
            callRefreshFailedCallback(param.getSkuGroup(), licenseException.getErrorCode() == 1000 ? 3
                    : 5, callback);
        } else {
            gDebug.d("Not upgrade");
            onNotUpgrade(param.getSkuGroup(), newestPurchaseData, callback);
        }
    }

    /**
     * Saves the Pro data and reports UPGRADE without checking whether the save changed anything.
     */
    private void onUpgrade(String skuGroup, List<PurchaseData> purchaseDatas, RefreshLicenseCallback callback) {
        gDebug.d("onUpgrade" +
                ", skuGroup: " + skuGroup
        );
        ThinkLicenseController.getInstance().savePurchaseData(skuGroup, purchaseDatas);
        callRefreshSuccessCallback(skuGroup, LicenseChangeType.UPGRADE, callback);
    }

    /**
     * Saves the data, which may be empty, and reports DATA_CHANGE only when the controller says
     * the stored data changed.
     */
    private void onNotUpgrade(String skuGroup, List<PurchaseData> purchaseDatas, RefreshLicenseCallback callback) {
        gDebug.d("onNotUpgrade" +
                ", skuGroup: " + skuGroup
        );
        boolean dataChanged = ThinkLicenseController.getInstance().savePurchaseData(skuGroup, purchaseDatas);
        if (dataChanged) {
            callRefreshSuccessCallback(skuGroup, LicenseChangeType.DATA_CHANGE, callback);
        } else {
            callRefreshSuccessCallback(skuGroup, LicenseChangeType.NO_CHANGE, callback);
        }
    }

    /**
     * Downgrade check for a group that is currently Pro, mirroring checkUpgrade: active data from
     * a purchase token, from verifying that purchase, or from the advertising id and Firebase id
     * query keeps the license. Unlike checkUpgrade, the id query always runs, and non-Pro records
     * are not collected.
     */
    final void checkDowngrade(@NonNull List<MyPurchase> purchaseList, RefreshLicenseParam param, RefreshLicenseCallback callback) {
        gDebug.d("checkDowngrade" +
                ", skuGroup: " + param.getSkuGroup() +
                ", purchase list count: " + purchaseList.size()
        );
        // Overwritten by each successful query, so it ends up holding only the most recent result,
        // which is what onDowngrade saves.
        List<PurchaseData> queriedPurchaseDatas = null;
        LicenseException licenseException = null;

        // First, check the product purchased by google play
        for (MyPurchase purchase : purchaseList) {
            if (!checkIfSkuGroupEqual(purchase.getPurchase(), param.getSkuGroup())) {
                continue;
            }
            String purchaseToken = purchase.getPurchase().getPurchaseToken();
            QueryLicenseParam queryLicenseParam = QueryLicenseParam.newBuilder()
                    .purchaseToken(purchaseToken)
                    .skuGroup(param.getSkuGroup())
                    .packageName(param.getPackageName())
                    .otherPackageNames(param.getOtherPackageNames())
                    .build();
            try {
                queriedPurchaseDatas = PurchaseController.getInstance().query(queryLicenseParam);

                boolean isPro = isPro(param.getSkuGroup(), queriedPurchaseDatas);
                if (isPro) { // no downgrade occurs
                    onNotDowngrade(param.getSkuGroup(), queriedPurchaseDatas, callback);
                    return;
                }

                final PurchaseData purchaseData = verifyPurchase(purchase, param);
                if (purchaseData != null && purchaseData.isActive()) {
                    onNotDowngrade(param.getSkuGroup(), Collections.singletonList(purchaseData), callback);
                    return;
                }
            } catch (LicenseException e1) {
                licenseException = e1;
                gDebug.e(e1);
            }
        }

        // Query by advertising id and Firebase id
        QueryLicenseParam queryLicenseParam = QueryLicenseParam.newBuilder()
                .skuGroup(param.getSkuGroup())
                .packageName(param.getPackageName())
                .useAdidAndFirebaseId(true)
                .otherPackageNames(param.getOtherPackageNames())
                .build();
        try {
            // This result replaces any earlier token result. If it has no active data for the
            // group, it becomes the data saved on downgrade.
            queriedPurchaseDatas = PurchaseController.getInstance().query(queryLicenseParam);
            boolean isPro = isPro(param.getSkuGroup(), queriedPurchaseDatas);
            if (isPro) { // no downgrade occurs
                onNotDowngrade(param.getSkuGroup(), queriedPurchaseDatas, callback);
                return;
            }
        } catch (LicenseException e1) {
            licenseException = e1;
            gDebug.e(e1);
        }

        // A single failed query anywhere blocks the downgrade, so a failing query never leads to a
        // downgrade. The codes are 3 for error 1000 and 5 otherwise.
        if (licenseException != null) {
            callRefreshFailedCallback(param.getSkuGroup(), licenseException.getErrorCode() == 1000 ? 3
                    : 5, callback);
        } else {
            gDebug.d("onDowngrade" +
                    ", skuGroup: " + param.getSkuGroup() +
                    ", purchaseData: " + queriedPurchaseDatas
            );
            onDowngrade(param.getSkuGroup(), queriedPurchaseDatas, callback);
        }
    }

    /**
     * The change type and paused SKU id are read from the controller after the save, so they
     * describe the new state. purchaseDatas may be null here.
     */
    private void onDowngrade(String skuGroup, List<PurchaseData> purchaseDatas, RefreshLicenseCallback callback) {
        gDebug.d("onDowngrade" +
                ", skuGroup: " + skuGroup
        );
        ThinkLicenseController.getInstance().savePurchaseData(skuGroup, purchaseDatas);
        callRefreshSuccessCallback(skuGroup, ThinkLicenseController.getInstance().geLicenseChangeType(skuGroup), ThinkLicenseController.getInstance().getPausedSkuId(skuGroup), callback);
    }

    /**
     * Same reporting as onNotUpgrade: DATA_CHANGE when the save changed the stored data, NO_CHANGE
     * otherwise.
     */
    private void onNotDowngrade(String skuGroup, List<PurchaseData> purchaseDatas, RefreshLicenseCallback callback) {
        gDebug.d("onNotDowngrade" +
                ", skuGroup: " + skuGroup
        );
        boolean dataChanged = ThinkLicenseController.getInstance().savePurchaseData(skuGroup, purchaseDatas);
        if (dataChanged) {
            callRefreshSuccessCallback(skuGroup, LicenseChangeType.DATA_CHANGE, callback);
        } else {
            callRefreshSuccessCallback(skuGroup, LicenseChangeType.NO_CHANGE, callback);
        }
    }

    /**
     * True only if some item is active and its group matches skuGroup without case; a null or
     * empty list gives false. Example: one active item for another group plus one inactive item
     * for this group gives false.
     */
    private boolean isPro(@NonNull final String skuGroup, @Nullable final List<PurchaseData> purchaseDataList) {
        if (purchaseDataList != null && !purchaseDataList.isEmpty()) {
            for (PurchaseData purchaseData : purchaseDataList) {
                if (purchaseData.isActive() && skuGroup.equalsIgnoreCase(purchaseData.getSkuGroup())) {
                    return true;
                }
            }
        }
        return false;
    }
}
