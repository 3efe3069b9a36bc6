/*
 * Drives a license upgrade screen: it loads a product list from JSON and asks the billing helper
 * for store details, starts purchases, restores licenses, and turns each outcome into view calls
 * and analytics events. Most steps and callbacks read the attached view from the base presenter's
 * view field and stop when it is null. The failed-purchase callback instead uses the view captured
 * when the purchase started. loadSkuList and restoreLicense call each other: a list load for a Pro
 * user can start a restore, and a downgrade found by a restore reloads the list with refreshing
 * off. The stored product JSON and scene are shared between these flows.
 */
package com.welvelix.license.ui.presenter;

import com.selsarel.common.business.LicenseController;
import controller.LicensePurchaseListener;

import app.media4.AppContextHolder;
import app.logging.Logger2;

import billing.BillingHelper;
import billing.LaunchPurchaseRunnable;
import billing.PurchaseTimeoutAction;
import billing.QuerySkuDetailsRunnable;
import billing.SkuDetailsQueryCallback;
import billing.TimeoutCheckRunnable;
import billing.TimeoutGuard;

import callback.PurchaseCallback;
import com.welvelix.license.business.callback.RefreshLicenseCallback;

import config.RemoteConfigHelper;

import contract.ILicenseUpgradePresenter;
import contract.ILicenseUpgradeView;

import debug.DebugConfig;

import enums.SkuTypeNames;

import listener.LoadSkuListCallback;

import logging.LogUtils;

import com.welvelix.license.business.model.BillingError;
import com.welvelix.license.business.model.BillingPeriod;
import com.welvelix.license.business.model.LicenseChangeType;
import model.LicenseInfo;
import model.LoginType;
import model.PurchaseSkuItem;
import model.RefreshLicenseParams;
import model.SkuList;
import model.SkuListItem;

import app.mvp.base.BasePresenter;

import com.welvelix.thvideoplayer.utils.NetworkUtils;

import restore.RestoreFailedReason;

import tracking.Analytics;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseLicenseUpgradePresenter<V extends ILicenseUpgradeView> extends BasePresenter<V> implements ILicenseUpgradePresenter {
    public static final Logger2 logger = new Logger2("LicenseUpgradePresenter");
    /**
     * Shows the upgraded state and then the current "default" license info on the attached view,
     * or does nothing when no view is attached; the int argument is not read.
     */
    public static void refreshLicenseInfo(BaseLicenseUpgradePresenter presenter, int i) {
        ILicenseUpgradeView licenseView = (ILicenseUpgradeView) presenter.view;
        if (licenseView != null) {
            licenseView.showLicenseUpgraded();
            licenseView.showLicenseInfo(LicenseController.getInstance().getLicenseInfo("default"));
        }
    }

    /**
     * Product list JSON from the last loadSkuList call, kept so a later downgrade can rebuild the
     * price list without the caller resending it.
     */
    public String skuListJson;
    /**
     * Scene name used in the purchase listener; it stays "default" unless the view reports a
     * non-empty scene in onTakeView.
     */
    public String scene = "default";

    @Override
    public final void onTakeView(V upgradeView) {
        ILicenseUpgradeView licenseView = (ILicenseUpgradeView) upgradeView;
        String sceneName = licenseView.getScene();
        if (!TextUtils.isEmpty(sceneName)) {
            this.scene = sceneName;
        }
        // The event records the view's raw scene, so an empty or null scene is still sent even
        // though the field above keeps "default".
        Analytics analytics = Analytics.getInstance();
        HashMap map = new HashMap<>();
        map.put("scene", licenseView.getScene());
        analytics.sendEvent("iab_view", map);
    }

    @Override 
    public final void loadSkuList(@NonNull String json, boolean refreshIfPro) {
        ILicenseUpgradeView licenseView = (ILicenseUpgradeView) this.view;
        if (licenseView == null) {
            return;
        }
        // Stored before the Pro check so the JSON is kept even when no prices are loaded.
        this.skuListJson = json;
        boolean isPro = LicenseController.getInstance().isLicensePro("default");
        int i = 0;
        // A Pro user sees license info instead of prices. refreshIfPro then runs a silent,
        // non-user restore, which is the path that can later call back here with refreshIfPro
        // false.
        if (isPro) {
            licenseView.showLicenseInfo(LicenseController.getInstance().getLicenseInfo("default"));
            if (refreshIfPro) {
                restoreLicense(false);
            }
        } else {
            licenseView.showLoadingPrice();
            final String str2 = this.skuListJson;
            final LicenseController controller = LicenseController.getInstance();
            final LoadSkuListCallback loadCallback = new LoadSkuListCallback(this, refreshIfPro);
            controller.getClass();
            BillingHelper billingHelper = BillingHelper.instance;
            ArrayList<SkuListItem> list = new ArrayList<>();
            SkuList parsedSkuList;
            try {
                // A missing or malformed "iab_product_items" array throws JSONException, which the
                // catch below turns into INVALID_SKU_LIST_JSON; the two opt fields just fall back
                // to empty and false.
                JSONObject object = new JSONObject(str2);
                JSONArray jsonArray = object.getJSONArray("iab_product_items");
                String recommendedId = object.optString("recommended_iab_item_id");
                boolean showUnitPrice = object.optBoolean("show_unit_price", false);
                BillingPeriod.PeriodUnit periodUnit = BillingPeriod.PeriodUnit.WEEK;
                if (showUnitPrice) {
                    // "w" and any unknown value keep the weekly unit
                    switch (object.optString("unit_price_period")) {
                        case "d":
                            periodUnit = BillingPeriod.PeriodUnit.DAY;
                            break;
                        case "m":
                            periodUnit = BillingPeriod.PeriodUnit.MONTH;
                            break;
                        case "y":
                            periodUnit = BillingPeriod.PeriodUnit.YEAR;
                            break;
                        default:
                            break;
                    }
                }
                int length = jsonArray.length();
                // Holds the index in the JSON array, not in the filtered list, and stays 0 when no
                // id matches. If several items match the recommended id case-insensitively, the
                // last one wins. Example: entries [a, b, c] with recommended "B" give 1.
                int recommendedIndex = 0;
                for (; i < length; i++) {
                    SkuListItem item = BillingHelper.parseSkuListItem(jsonArray.getJSONObject(i));
                    // Entries the parser rejects as null are skipped, so the list can be shorter
                    // than the JSON array.
                    if (item != null) {
                        list.add(item);
                        if (!TextUtils.isEmpty(recommendedId) && item.id.equalsIgnoreCase(recommendedId)) {
                            recommendedIndex = i;
                        }
                    }
                }
                parsedSkuList = new SkuList(list, recommendedIndex, showUnitPrice, periodUnit);
            } catch (JSONException e) {
                BillingHelper.logger.error(null, e);
                parsedSkuList = null;
            }
            if (parsedSkuList == null) {
                loadCallback.onFailure(BillingError.INVALID_SKU_LIST_JSON);
                return;
            }
            BillingHelper helper = BillingHelper.getInstance();
            helper.getClass();
            List<SkuListItem> items = parsedSkuList.items;
            // Valid JSON whose array is empty, or whose entries all parse to null, fails as
            // INVALID_PARAMETER instead of querying the store with nothing.
            if (items == null || items.isEmpty()) {
                loadCallback.onFailure(BillingError.INVALID_PARAMETER);
                return;
            }
            // Keyed by product id in list order so the query callback can match store results back
            // to items. A repeated id keeps its first position but holds the later item.
            LinkedHashMap linkedHashMap = new LinkedHashMap();
            for (SkuListItem item : items) {
                linkedHashMap.put(item.id, item);
            }
            SkuDetailsQueryCallback queryCallback = new SkuDetailsQueryCallback(helper, loadCallback, linkedHashMap, parsedSkuList);
            // The details query is deferred until the billing helper is ready; the callback then
            // reports success or failure through LoadSkuListCallback.
            helper.runWhenReady(new QuerySkuDetailsRunnable(helper, (ArrayList) items, queryCallback));
        }
    }

    @Override 
    public final void purchase(@NonNull final PurchaseSkuItem skuItem) {
        logger.info("purchase, sku: " + skuItem);
        final ILicenseUpgradeView licenseView = (ILicenseUpgradeView) this.view;
        if (licenseView == null) {
            return;
        }
        // The token passed to isEmpty is null, so this rejects every LOGIN-type view with failure
        // code 5, which the failure mapping below names no_user_token.
        if (licenseView.getLoginType() == LoginType.LOGIN && TextUtils.isEmpty(null)) {
            licenseView.showPurchaseFailed(5);
            return;
        }
        // Checked before any analytics so an offline tap sends no click event.
        if (!NetworkUtils.isNetworkAvailable(licenseView.getContext())) {
            licenseView.showNoNetwork();
            return;
        }
        Analytics clickAnalytics = Analytics.getInstance();
        HashMap clickMap = new HashMap<>();
        clickMap.put("scene", licenseView.getScene());
        clickAnalytics.sendEvent("click_upgrade_button", clickMap);
        LicenseInfo licenseInfo = LicenseController.getInstance().getLicenseInfo("default");
        // An already-Pro license short-circuits to the upgraded screen, so no second purchase is
        // launched.
        if (licenseInfo != null && licenseInfo.isPro()) {
            logger.info("License has already been Pro, skip the purchase action and refresh ui");
            licenseInfo.getLicenseType();
            licenseView.showLicenseUpgraded();
            return;
        }
        // Captured as a final local so the anonymous callback can report the same sku type in its
        // failure event.
        final int skuType = skuItem.skuType;
        Analytics startAnalytics = Analytics.getInstance();
        HashMap startMap = new HashMap<>();
        startMap.put("scene", licenseView.getScene());
        startMap.put("sku_type", SkuTypeNames.nameOf(skuType));
        startMap.put("sku_id", skuItem.skuId);
        startAnalytics.sendEvent("iab_purchase_start", startMap);
        LicenseController controller = LicenseController.getInstance();
        Activity activity = (Activity) licenseView;
        LoginType loginType = licenseView.getLoginType();
        String purchaseScene = this.scene;
        PurchaseCallback purchaseCallback = new PurchaseCallback() {
            @Override 
            public final void onPurchaseSuccess() {
                // Success re-reads the current view and ignores a detached one; the failure path
                // below uses the view captured at purchase time.
                ILicenseUpgradeView currentView = (ILicenseUpgradeView) BaseLicenseUpgradePresenter.this.view;
                if (currentView == null) {
                    return;
                }
                currentView.showPurchaseSuccess();
            }

            @Override 
            public final void onPurchaseFailed(int errorCode, @Nullable String message) {
                // Code 7 shows the already-purchased message and every other code shows a generic
                // failure; both still send the failure event below.
                if (errorCode == 7) {
                    licenseView.showAlreadyPurchased(message);
                } else {
                    licenseView.showPurchaseFailed(errorCode);
                }
                Analytics analytics = Analytics.getInstance();
                HashMap map = new HashMap<>();
                map.put("scene", licenseView.getScene());
                map.put("sku_type", SkuTypeNames.nameOf(skuType));
                map.put("sku_id", skuItem.skuId);
                String errorName;
                // Converts numeric failure codes 1 to 8 into analytics names, such as 3 giving
                // payment_cancelled and 7 giving sku_already_purchased.
                switch (errorCode) {
                    case 1:
                        errorName = "confirm_error";
                        break;
                    case 2:
                        errorName = "confirm_not_purchased";
                        break;
                    case 3:
                        errorName = "payment_cancelled";
                        break;
                    case 4:
                        errorName = "iab_error";
                        break;
                    case 5:
                        errorName = "no_user_token";
                        break;
                    case 6:
                        errorName = "user_token_invalid";
                        break;
                    case 7:
                        errorName = "sku_already_purchased";
                        break;
                    case 8:
                        errorName = "other";
                        break;
                    default:
                        throw null;
                }
                map.put("error_code", errorName);
                analytics.sendEvent("iab_purchase_failed", map);
            }
        };
        controller.getClass();
        BillingHelper helper = BillingHelper.getInstance();
        // The listener carries the sku, login type, scene and the callback above; the null
        // argument sits where the user token would go.
        LicensePurchaseListener purchaseListener = new LicensePurchaseListener(controller, skuItem, loginType, null, purchaseCallback, purchaseScene);
        helper.getClass();
        // Guards the purchase flow with a delayed timeout check
        TimeoutGuard timeoutGuard = new TimeoutGuard(new PurchaseTimeoutAction(purchaseListener, 0));
        // The delayed check is posted before the launch is queued, so its delay starts now and
        // also covers any time runWhenReady waits for the billing helper.
        timeoutGuard.handler.postDelayed(new TimeoutCheckRunnable(timeoutGuard, 0), timeoutGuard.timeoutMillis);
        helper.runWhenReady(new LaunchPurchaseRunnable(helper, timeoutGuard, purchaseListener, activity, skuItem.productDetails, purchaseScene));
    }

    @Override 
    public final void restoreLicense(final boolean userTriggered) {
        ILicenseUpgradeView licenseView = (ILicenseUpgradeView) this.view;
        if (licenseView == null) {
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(licenseView.getContext())) {
            licenseView.showNoNetwork();
            return;
        }
        // Only a user-triggered restore sends a click event and shows progress; a silent restore
        // from loadSkuList shows nothing until a result arrives.
        if (userTriggered) {
            Analytics analytics = Analytics.getInstance();
            HashMap map = new HashMap<>();
            map.put("scene", licenseView.getScene());
            analytics.sendEvent("click_restore_pro_button", map);
            licenseView.showRestoringProgress();
        }
        RemoteConfigHelper config = RemoteConfigHelper.getInstance();
        // Package names of related apps come from remote config, and null is the fallback when the
        // key is absent; they are passed to the refresher with this app's own package.
        String[] otherPackageNames = config.getStringArray(config.resolveKey(null, new String[]{"com_LicenseOtherPackageNames"}), null);
        RefreshLicenseParams params = new RefreshLicenseParams();
        params.skuGroup = "default";
        params.loginType = LoginType.ANONYMOUS;
        boolean userInitiated = true;
        params.includeInApp = true;
        params.includeSubscriptions = true;
        params.loginType = licenseView.getLoginType();
        params.packageName = licenseView.getContext().getPackageName();
        params.userToken = null;
        params.skuGroup = "default";
        params.otherPackageNames = otherPackageNames;
        // userInitiated starts true and is cleared only for silent restores, so it always mirrors
        // userTriggered.
        if (!userTriggered) {
            if (DebugConfig.isEnabled()) {
                DebugConfig.instance.getClass();
            }
            userInitiated = false;
        }
        params.userInitiated = userInitiated;
        // If the view's context reports no package name, the app-wide context supplies it.
        if (params.packageName == null) {
            params.packageName = AppContextHolder.context.getPackageName();
        }
        LicenseController controller = LicenseController.getInstance();
        RefreshLicenseCallback refreshCallback = new RefreshLicenseCallback() {
            @Override 
            public final void onRefreshLicenseFailed(int i, @NonNull String skuGroup, String message) {
                // Failures from a silent restore are ignored completely, and no progress was shown
                // to dismiss.
                if (userTriggered) {
                    ILicenseUpgradeView currentView = (ILicenseUpgradeView) BaseLicenseUpgradePresenter.this.view;
                    if (currentView != null) {
                        currentView.dismissRestoringProgress();
                        // Maps refresh failure codes to view responses: 1 to
                        // BILLING_SERVICE_AVAILABLE, 2 or 3 to the no-network screen, 6 to
                        // NO_USER_TOKEN, 7 to USER_TOKEN_INVALID, and any other code to OTHER.
                        if (i != 1) {
                            if (i != 2 && i != 3) {
                                if (i != 6) {
                                    if (i != 7) {
                                        // Code 8 shows the already-purchased message and then
                                        // still falls through to the OTHER restore failure.
                                        if (i == 8) {
                                            currentView.showAlreadyPurchased(message);
                                        }
                                        currentView.showRestoreFailed(RestoreFailedReason.OTHER);
                                        return;
                                    }
                                    currentView.showRestoreFailed(RestoreFailedReason.USER_TOKEN_INVALID);
                                    return;
                                }
                                currentView.showRestoreFailed(RestoreFailedReason.NO_USER_TOKEN);
                                return;
                            }
                            currentView.showNoNetwork();
                            return;
                        }
                        currentView.showRestoreFailed(RestoreFailedReason.BILLING_SERVICE_AVAILABLE);
                    }
                }
            }

            @Override 
            public final void onRefreshLicenseSuccess(@NonNull String skuGroup, @NonNull LicenseChangeType changeType, @Nullable String pauseSkuId) {
                BaseLicenseUpgradePresenter<V> presenter = BaseLicenseUpgradePresenter.this;
                ILicenseUpgradeView currentView = presenter.view;
                if (currentView != null) {
                    LogUtils.appendAndLog(new StringBuilder("onRefreshLicenseSuccess, skuGroup: ").append(skuGroup).append(", licenseChangeType: ")
                            .append(changeType).append(", pauseSkuId: "), pauseSkuId, BaseLicenseUpgradePresenter.logger);
                    if (userTriggered) {
                        currentView.dismissRestoringProgress();
                    }
                    LicenseInfo info = LicenseController.getInstance().getLicenseInfo("default");
                    // After an upgrade the info is shown, then refreshLicenseInfo shows the
                    // upgraded state and shows the info a second time.
                    if (changeType == LicenseChangeType.UPGRADE) {
                        // With no license info to show, only a user-triggered restore tells the
                        // user that nothing was purchased.
                        if (info == null) {
                            BaseLicenseUpgradePresenter.logger.error("license info not be null", null);
                            if (userTriggered) {
                                currentView.showNoProPurchased();
                                return;
                            }
                            return;
                        }
                        currentView.showLicenseInfo(info);
                        int licenseType = info.getLicenseType();
                        BaseLicenseUpgradePresenter.refreshLicenseInfo(presenter, licenseType);
                    } else if (changeType != LicenseChangeType.DOWNGRADE_LIFE_TIME_TO_FREE && changeType != LicenseChangeType.DOWNGRADE_SUBS_EXPIRED
                            && changeType != LicenseChangeType.DOWNGRADE_SUBS_PAUSED && changeType != LicenseChangeType.DOWNGRADE_OTHER_REASON) {
                        // A data change refreshes the displayed info only while the license is
                        // still Pro.
                        if (changeType == LicenseChangeType.DATA_CHANGE) {
                            if (info == null) {
                                BaseLicenseUpgradePresenter.logger.error("license info not be null", null);
                                if (userTriggered) {
                                    currentView.showNoProPurchased();
                                    return;
                                }
                                return;
                            }
                            if (info.isPro()) {
                                currentView.showLicenseInfo(info);
                            }
                        } else {
                            // For any other change type, a paused license shows the paused sku id;
                            // otherwise only a user-triggered restore reports that no Pro purchase
                            // was found.
                            if (info != null) {
                                JSONObject jSONObject = info.json;
                                if (jSONObject.optBoolean("is_paused")) {
                                    currentView.showLicensePaused(jSONObject.optString("sku_id"));
                                    return;
                                }
                            }
                            if (userTriggered) {
                                currentView.showNoProPurchased();
                            }
                        }
                    } else {
                        // The four downgrade types rebuild the price list from the stored JSON.
                        // Passing false stops loadSkuList from starting another restore if the
                        // license still reads as Pro.
                        presenter.loadSkuList(presenter.skuListJson, false);
                        int ordinal = changeType.ordinal();
                        // The downgrade code comes from the enum position: ordinal 1 gives 2, 2
                        // gives 3, 3 gives 4, and any other ordinal gives 1. For example, ordinal
                        // 2 gives 3.
                        currentView.showLicenseDowngraded(ordinal != 1 ? ordinal != 2 ? ordinal != 3 ? 1 : 4 : 3 : 2, "default");
                    }
                }
            }
        };
        // The refresh runs through the controller's refresher, which reports back through exactly
        // the callback above.
        controller.licenseRefresher.refreshLicense(params, refreshCallback);
    }
}
