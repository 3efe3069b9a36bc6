/*
 * Drives the upgrade screen's price list, purchase and restore against the shared LicenseManager
 * and BillingManager singletons. loadSkuList parses a JSON config into an ordered SKU map and a
 * PurchaseCheckResult, then has BillingManager query products and prices; a Pro licence skips that
 * and may start a silent restore. purchase tracks analytics events and starts the Play flow, and
 * PurchaseResultCallback reports the checked result to the presenter's current view.
 * restoreLicense asks LicenseRefresher about the default SKU group and routes the outcome to
 * onRestoreResult or onRestoreFailed. A downgrade reloads prices from the stored skuListJson,
 * which only loadSkuList sets.
 */
package com.welvelix.license.ui.presenter;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import analytics.EventTracker;
import app.billing.InAppSku;
import app.billing.PurchaseCheckResult;
import app.billing.PurchaseType;
import app.billing.RefreshLicenseParam;
import app.billing.Sku;
import app.billing.SkuBase;
import app.billing.SkuInfo;
import app.billing.SubscriptionSku;
import app.callback.StatusCallback;
import app.license.LicenseManager;
import app.license.LicenseRefresher;
import app.license.PurchaseVerifyListener;
import app.logging.Logger2;
import app.mvp.base.BasePresenter;
import app.util2.AppUtils;
import app.view.contract.BaseView;
import app.view.contract.ViewContract;
import com.welvelix.license.business.model.BillingError;
import com.welvelix.license.business.model.BillingPeriod;
import com.welvelix.license.business.model.LicenseChangeType;
import com.welvelix.license.business.model.UserType;
import errors.RestoreError;
import license.PriceLoadListener;
import xv.BillingManager;
import xv.FlowState;
import xv.PriceQueryCallback;
import xv.ProductQueryCallback;
import xv.PurchaseStartCallback;

/**
 * Presenter of the licence upgrade screen: loads the prices of the configured SKU list from Google
 * Play, restores a bought licence through the licence server and starts a purchase. A licence only
 * counts once the server has confirmed it (LicenseManager); nothing here grants one by itself.
 */
public class LicenseUpgradePresenter extends BasePresenter<BaseView> implements ViewContract {
    public static final Logger2 logger = new Logger2("LicenseUpgradePresenter");

    // Kept so a downgrade can reload the price list.
    public String skuListJson;

    @Override
    public void loadSkuList(String skuListJson, boolean refreshIfPro) {
        BaseView view = this.view;
        if (view == null) {
            return;
        }
        // Stored before the Pro check, so even a screen opened as Pro keeps the JSON that a later
        // downgrade reloads.
        this.skuListJson = skuListJson;
        LicenseManager licenseManager = LicenseManager.getInstance();
        // A Pro licence skips price loading; refreshIfPro only decides whether a silent restore
        // follows.
        if (licenseManager.isPro()) {
            view.refreshLicenseStatus(licenseManager.getPurchase(LicenseManager.DEFAULT_SKU_GROUP));
            if (refreshIfPro) {
                restoreLicense(false);
            }
            return;
        }
        view.showLoading();
        PriceLoadListener listener = new PriceLoadListener(this, refreshIfPro);
        // LinkedHashMap keeps the JSON order; a repeated product_item_id replaces the earlier SKU
        // but keeps its first position.
        LinkedHashMap<String, SkuBase> skuMap = new LinkedHashMap<>();
        PurchaseCheckResult plan;
        try {
            JSONObject object = new JSONObject(skuListJson);
            JSONArray items = object.getJSONArray("iab_product_items");
            // optString gives "" when the key is missing; that matches no SKU, so recommendedIndex
            // stays 0.
            String recommendedId = object.optString("recommended_iab_item_id");
            boolean showUnitPrice = object.optBoolean("show_unit_price", false);
            // "w" and any unknown value keep the weekly unit.
            BillingPeriod.PeriodType unit = BillingPeriod.PeriodType.WEEK;
            if (showUnitPrice) {
                switch (object.optString("unit_price_period")) {
                    case "d":
                        unit = BillingPeriod.PeriodType.DAY;
                        break;
                    case "m":
                        unit = BillingPeriod.PeriodType.MONTH;
                        break;
                    case "y":
                        unit = BillingPeriod.PeriodType.YEAR;
                        break;
                    default:
                        break;
                }
            }
            // Set to the position in the JSON array, counting items that parseSku drops; with no
            // match it stays 0.
            int recommendedIndex = 0;
            for (int i = 0; i < items.length(); i++) {
                SkuBase sku = parseSku(items.getJSONObject(i));
                if (sku == null) {
                    continue;
                }
                skuMap.put(sku.skuId, sku);
                if (!TextUtils.isEmpty(recommendedId) && sku.skuId.equalsIgnoreCase(recommendedId)) {
                    recommendedIndex = i;
                }
            }
            plan = new PurchaseCheckResult(new ArrayList<>(skuMap.values()), recommendedIndex, showUnitPrice, unit);
        } catch (JSONException e) {
            logger.error("Invalid sku list json", e);
            listener.onLoadSkuFailed(BillingError.INVALID_SKU_LIST_JSON);
            return;
        }
        // Valid JSON whose items all fail parsing, or an empty array, ends here with
        // INVALID_PARAMETER instead of showing an empty price list.
        if (skuMap.isEmpty()) {
            listener.onLoadSkuFailed(BillingError.INVALID_PARAMETER);
            return;
        }
        BillingManager manager = BillingManager.getInstance();
        // priceCallback carries the listener, the SKU map and the plan, and the product query run
        // by the manager receives it along with the SKU list.
        PriceQueryCallback priceCallback = new PriceQueryCallback(manager, listener, skuMap, plan);
        manager.execute(new ProductQueryCallback(manager, new ArrayList<>(skuMap.values()), priceCallback));
    }

    /**
     * "subs" items become subscriptions (offer_id is their base plan), "iap" items one-time
     * products; anything else is dropped.
     */
    @Nullable
    private static SkuBase parseSku(JSONObject json) {
        try {
            // A missing type or id throws JSONException, which is logged and yields null, just
            // like an unknown type.
            String type = json.getString("iab_item_type");
            String skuId = json.getString("product_item_id");
            // A missing discount counts as 0; a missing offer_id gives an empty string.
            double discountPercent = json.optDouble("discount_percent", 0);
            if ("subs".equalsIgnoreCase(type)) {
                return new SubscriptionSku(skuId, discountPercent, json.optString("offer_id"));
            } else if ("iap".equalsIgnoreCase(type)) {
                return new InAppSku(skuId, discountPercent);
            }
            logger.error("Unknown iab item type: " + type, null);
        } catch (JSONException e) {
            logger.error(null, e);
        }
        return null;
    }

    @Override
    public void purchase(@NonNull Sku sku) {
        logger.info("purchase, sku: " + sku);
        BaseView view = this.view;
        if (view == null) {
            return;
        }
        // Checked before any event is tracked, so an offline tap leaves no click record.
        if (!AppUtils.isNetworkAvailable(view.getContext())) {
            view.showProgress();
            return;
        }
        String scene = view.getSkuGroup();
        HashMap<String, Object> clickParams = new HashMap<>();
        clickParams.put("scene", scene);
        // Tracked before the Pro and product-details checks, so the click is counted even when no
        // purchase starts.
        EventTracker.getInstance().trackEvent("click_upgrade_button", clickParams);
        // A Pro licence ends here, so a second charge is never started for the same licence.
        if (LicenseManager.getInstance().isPro()) {
            logger.info("License has already been Pro, skip the purchase action and refresh ui");
            view.onRetry();
            return;
        }
        // Without Play product details nothing can be launched; this returns before
        // iab_purchase_start is tracked.
        if (sku.playSkuDetails == null) {
            view.setColumns(4);
            return;
        }
        HashMap<String, Object> startParams = new HashMap<>();
        startParams.put("scene", scene);
        startParams.put("sku_type", PurchaseType.toApiName(sku.skuType));
        startParams.put("sku_id", sku.skuId);
        EventTracker.getInstance().trackEvent("iab_purchase_start", startParams);

        // The verify listener ends in PurchaseResultCallback, which reads the presenter's view
        // only when the result arrives.
        PurchaseVerifyListener verifyListener = new PurchaseVerifyListener(new PurchaseResultCallback(this, sku), sku);
        // The "preparing purchase" dialog shows only if Play takes longer than the delay to open.
        final FlowState flowState = new FlowState(() -> {
            BaseView currentView = this.view;
            if (currentView != null) {
                currentView.onDestroyView();
            }
        });
        flowState.handler.postDelayed(() -> {
            // Marks that the delay elapsed before the callback runs.
            flowState.scheduled = true;
            flowState.callback.run();
        }, flowState.delayMillis);
        BillingManager manager = BillingManager.getInstance();
        // The view is cast to Activity to launch the Play flow, so the bound view must be an
        // Activity.
        manager.execute(new PurchaseStartCallback(manager, flowState, verifyListener, (Activity) view, sku.playSkuDetails, scene, view.getExtras()));
    }

    /**
     * Result of one purchase, after the licence server has checked it.
     */
    public static final class PurchaseResultCallback {
        /**
         * Holds the presenter rather than the view, so a late result reaches whichever view is
         * attached then, or none.
         */
        public final LicenseUpgradePresenter outer;
        public final Sku sku;

        public PurchaseResultCallback(LicenseUpgradePresenter outer, Sku sku) {
            this.outer = outer;
            this.sku = sku;
        }

        public void onPurchaseSuccess() {
            BaseView view = outer.view;
            if (view == null) {
                return;
            }
            // The status is read from LicenseManager's saved purchase, which holds only the
            // server-confirmed licence.
            view.onRetry();
            view.refreshLicenseStatus(LicenseManager.getInstance().getPurchase(LicenseManager.DEFAULT_SKU_GROUP));
        }

        /**
         * Codes: 1 confirm error, 2 not purchased, 3 cancelled, 4 billing error, 7 already
         * purchased, 8 other.
         */
        public void onPurchaseFailed(int errorCode, @Nullable String message) {
            BaseView view = outer.view;
            if (view == null) {
                return;
            }
            // Code 7 passes the message on; every other code passes the code itself.
            if (errorCode == 7) {
                view.setTitle(message);
            } else {
                view.setColumns(errorCode);
            }
            String errorName;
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
                case 7:
                    errorName = "sku_already_purchased";
                    break;
                // Codes not listed above, 8 included, are tracked as "other".
                default:
                    errorName = "other";
                    break;
            }
            HashMap<String, Object> params = new HashMap<>();
            params.put("scene", view.getSkuGroup());
            params.put("sku_type", PurchaseType.toApiName(sku.skuType));
            params.put("sku_id", sku.skuId);
            params.put("error_code", errorName);
            EventTracker.getInstance().trackEvent("iab_purchase_failed", params);
        }
    }

    @Override
    public void restoreLicense(final boolean userTriggered) {
        BaseView view = this.view;
        if (view == null) {
            return;
        }
        if (!AppUtils.isNetworkAvailable(view.getContext())) {
            view.showProgress();
            return;
        }
        // Only a user restore is tracked and updates the view before the request, so a silent
        // restore from loadSkuList has no visible start.
        if (userTriggered) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("scene", view.getSkuGroup());
            EventTracker.getInstance().trackEvent("click_restore_pro_button", params);
            view.onCreate();
        }
        RefreshLicenseParam param = new RefreshLicenseParam();
        // Always asks about the default SKU group, as an anonymous user of this package.
        param.skuGroup = LicenseManager.DEFAULT_SKU_GROUP;
        param.userType = UserType.ANONYMOUS;
        param.packageName = view.getContext().getPackageName();
        // A restore the user asked for always asks the server again.
        param.forceRefresh = userTriggered;
        param.checkUpgrade = true;
        new LicenseRefresher().refreshLicense(param, new StatusCallback() {
            @Override
            public void onTaskUpdate(@NonNull String skuGroup, @NonNull LicenseChangeType changeType, @Nullable String pausedSkuId) {
                // userTriggered is captured, so both outcomes know whether to show anything.
                onRestoreResult(userTriggered, changeType);
            }

            @Override
            public void onFailure(int code, @NonNull String skuGroup, @Nullable String details) {
                onRestoreFailed(userTriggered, code, details);
            }
        });
    }

    /**
     * Failures are shown only for restores the user asked for; automatic ones fail silently.
     */
    public final void onRestoreFailed(boolean userTriggered, int code, @Nullable String message) {
        BaseView view = this.view;
        // Automatic restores end here without touching the view.
        if (!userTriggered || view == null) {
            return;
        }
        view.refresh();
        switch (code) {
            case 1:
                view.bindItem(RestoreError.BILLING_SERVICE_AVAILABLE);
                break;
            case 2:
            case 3:
                // Codes 2 and 3 make the same call as the no-network path in restoreLicense and
                // purchase.
                view.showProgress();
                break;
            case 6:
                view.bindItem(RestoreError.NO_USER_TOKEN);
                break;
            case 7:
                view.bindItem(RestoreError.USER_TOKEN_INVALID);
                break;
            case 8:
                // Only code 8 passes the server's message on before the generic error.
                view.setTitle(message);
                view.bindItem(RestoreError.OTHER);
                break;
            default:
                view.bindItem(RestoreError.OTHER);
                break;
        }
    }

    public final void onRestoreResult(boolean userTriggered, LicenseChangeType changeType) {
        BaseView view = this.view;
        if (view == null) {
            return;
        }
        if (userTriggered) {
            // Only a user restore calls refresh; automatic ones change the view only when there is
            // something to show.
            view.refresh();
        }
        SkuInfo info = LicenseManager.getInstance().getPurchase(LicenseManager.DEFAULT_SKU_GROUP);
        switch (changeType) {
            // An upgrade without a saved purchase is logged, and only a user restore shows the
            // empty result.
            case UPGRADE:
                if (info == null) {
                    logger.error("license info not be null", null);
                    if (userTriggered) {
                        view.showEmpty();
                    }
                    return;
                }
                view.refreshLicenseStatus(info);
                view.onRetry();
                return;
            case DOWNGRADE_LIFE_TIME_TO_FREE:
            case DOWNGRADE_SUBS_PAUSED:
            case DOWNGRADE_SUBS_EXPIRED:
            case DOWNGRADE_OTHER_REASON:
                // Free again: reload the prices without starting another restore.
                loadSkuList(this.skuListJson, false);
                // Maps the enum position to the message code: ordinal 1 gives 2, 2 gives 3, 3
                // gives 4, and any other gives 1. Which change type has which ordinal follows the
                // enum's declared order.
                int ordinal = changeType.ordinal();
                view.showMessage(ordinal == 1 ? 2 : ordinal == 2 ? 3 : ordinal == 3 ? 4 : 1, LicenseManager.DEFAULT_SKU_GROUP);
                return;
            case DATA_CHANGE:
                // Only an active purchase is shown; an inactive one is treated as none.
                if (info != null && info.isActive()) {
                    view.refreshLicenseStatus(info);
                } else if (userTriggered) {
                    view.showEmpty();
                }
                return;
            default:
                // A paused purchase shows the error with its sku_id even on an automatic restore;
                // otherwise only a user restore shows the empty result.
                if (info != null && info.json.optBoolean("is_paused")) {
                    view.showError(info.json.optString("sku_id"));
                    return;
                }
                if (userTriggered) {
                    view.showEmpty();
                }
        }
    }
}
