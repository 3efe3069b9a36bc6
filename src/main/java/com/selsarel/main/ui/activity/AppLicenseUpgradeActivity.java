/*
 * Drives the license upgrade screen: initContentView inflates the layout, wires the click
 * listeners and sizes the plan grid, and the presenter-facing callbacks then switch which sections
 * are visible. showLoading shows the spinner and the purchase section; showList fills the adapter
 * and picks the highlighted plan; refreshLicenseStatus swaps the purchase section for the
 * owned-license summary. updatePurchaseButtons keeps the button label and the two tip lines in
 * step with the chosen plan. The grid column count is computed by one rule in two places: at setup
 * and again on every configuration change.
 */
package com.selsarel.main.ui.activity;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;

import app.download.list.SkuAdapter;
import app.billing.PurchaseCheckResult;
import app.billing.Sku;
import app.billing.SkuInfo;
import androidx.core.view.ViewCompat;
import com.welvelix.common.remoteconfig.AppRemoteConfigController;
import app.view.contract.ViewContract;
import app.defaults.AppHelper;
import app.dialog.DowngradeDialog;
import app.player.fullscreen.DeleteResultListener;
import app.ui.listeners.LicenseUpgradeClickListener;
import app.ui.listeners.UpgradeClickListener;
import app.logging.Logger2;
import app.presenter.PresenterBinding;
import app.license.pricing.LicensePriceFormatter;
import app.util2.AppUtils;
import app.util2.PaddingInsetsListener;

import com.welvelix.common.ui.view.ThinkRecyclerView;
import com.welvelix.license.ui.activity.BaseLicenseUpgradeActivity;
import com.welvelix.license.ui.presenter.LicenseUpgradePresenter;
import com.welvelix.thcommon_newsui.ui.activity.ScrollToTopOrFinishClickListener;
import com.welvelix.thcommon_newsui.ui.activity.SubscriptionClickListener;

import oneplayer.local.web.video.player.downloader.vault.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * License upgrade screen based on BaseLicenseUpgradeActivity, using the app's activity_license layout.
 */
@PresenterBinding(LicenseUpgradePresenter.class)
public class AppLicenseUpgradeActivity extends BaseLicenseUpgradeActivity<ViewContract> {
    public static final Logger2 LOG4 = Logger2.forClass(AppLicenseUpgradeActivity.class);

    /**
     * Holds the plan list and the current purchase result; showList writes both before reading
     * them back to choose the selected plan.
     */
    public SkuAdapter optionsAdapter;
    public TextView licenseTypeTv;
    public View loadingPriceView;
    public TextView expireDateTv;
    public LinearLayout toPurchaseLayout;
    public LinearLayout purchasedLayout;
    public Button purchaseButton;
    public TextView manageSubsTv;
    public View purchaseView;
    public View proFeaturesView;
    /**
     * Set only by showList; it stays null when the purchase result's index does not point into the
     * list.
     */
    public Sku selectedSku;
    public TextView purchaseTipsTv;
    public TextView discountOfferTv;

    /**
     * Looks up every view field used by the later callbacks, so it must run before showList,
     * showLoading or refreshLicenseStatus touch them.
     */
    @Override
    public final void initContentView() {
        AppUtils.setLightStatusBarLegacy(getWindow(), false);
        AppUtils.setNavigationBarLight(getWindow(), false);
        setContentView(R.layout.activity_license);

        loadingPriceView = findViewById(R.id.v_loading_price);
        purchaseView = findViewById(R.id.rl_purchase);
        proFeaturesView = findViewById(R.id.ll_pro_features);

        TextView restoreTv = findViewById(R.id.tv_restore_purchase);
        restoreTv.setOnClickListener(new UpgradeClickListener(this));
        // Underlining works by replacing the paint flags rather than OR-ing them in, so any other
        // flags already set on this paint are cleared.
        restoreTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        discountOfferTv = findViewById(R.id.tv_discount_offer_desc);
        manageSubsTv = findViewById(R.id.tv_manager_subs);
        manageSubsTv.setOnClickListener(new SubscriptionClickListener(this, 1));
        manageSubsTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        final TextView thanksSupportTv = findViewById(R.id.tv_thanks_support);
        // modify gradient color in text layout
        AppHelper.applyProTextGradient(this, thanksSupportTv);

        purchaseTipsTv = findViewById(R.id.tv_purchase_tips);

        purchaseButton = findViewById(R.id.btn_purchase);
        purchaseButton.setOnClickListener(new LicenseUpgradeClickListener(this));

        ThinkRecyclerView recyclerView = findViewById(R.id.rv_upgrade_options);
        recyclerView.setHasFixedSize(true);

        // The adapter must be built before the layout manager is set, because setAdapter below
        // binds it straight away.
        optionsAdapter = new SkuAdapter(this, new DeleteResultListener(this));
        // Columns are the smallest screen width in dp divided by 120, with a floor of 3: 600dp
        // gives 5 columns, 360dp gives 3, and 320dp gives 2, which is raised to 3.
        int itemWidth = 120;
        int columnCount = (int) AppUtils.getSmallestScreenWidthDp(this) / itemWidth;
        recyclerView.setLayoutManager(new GridLayoutManager(this, Math.max(columnCount, 3)));
        recyclerView.setAdapter(optionsAdapter);

        toPurchaseLayout = findViewById(R.id.ll_to_purchase);
        purchasedLayout = findViewById(R.id.ll_purchased);

        licenseTypeTv = findViewById(R.id.tv_license_type);
        expireDateTv = findViewById(R.id.tv_expire_date);

        findViewById(R.id.img_exit).setOnClickListener(new ScrollToTopOrFinishClickListener(this, 1));

        // On screens shorter than 680dp the header image is removed so the plans and the purchase
        // button still fit; at exactly 680dp it stays.
        float screenHeight = AppUtils.getScreenSizeDp(this).heightDp;
        String content = "Screen Height: " + screenHeight;
        LOG4.debug(content);
        final float mediumHeight = 680;
        if (screenHeight < mediumHeight) {
            findViewById(R.id.iv_image).setVisibility(View.GONE);
        }

        // The OK button in the purchased section simply closes the screen.
        findViewById(R.id.btn_ok).setOnClickListener(v -> finish());

        // modify gradient color in text layout
        AppHelper.applyProTextGradient(this, findViewById(R.id.tv_no_ads));
        AppHelper.applyProTextGradient(this, findViewById(R.id.tv_hd));
        AppHelper.applyProTextGradient(this, findViewById(R.id.tv_pro_speed));
    }

    /**
     * Hides the spinner, shows the purchase and feature sections, and then derives the highlighted
     * plan from the purchase result.
     */
    @Override
    @SuppressLint("NotifyDataSetChanged")
    public final void showList(ArrayList skuList, PurchaseCheckResult purchaseCheckResult) {
        loadingPriceView.setVisibility(View.GONE);
        purchaseView.setVisibility(View.VISIBLE);
        proFeaturesView.setVisibility(View.VISIBLE);

        // The adapter's fields are replaced wholesale, so a full data-set refresh is needed rather
        // than item-level updates.
        optionsAdapter.skuList = skuList;
        optionsAdapter.currentPlan = purchaseCheckResult;
        optionsAdapter.notifyDataSetChanged();

        // pick the sku at the selected index, if there is one
        Sku sku = null;
        // The selected index comes from the result's resultCode. With three plans, a code of 2
        // selects the third plan; a code of 3, a negative code or a null result leaves sku null.
        PurchaseCheckResult result = optionsAdapter.currentPlan;
        int selectedIndex = result != null ? result.resultCode : -1;
        if (selectedIndex >= 0) {
            ArrayList list = optionsAdapter.skuList;
            if (list != null && list.size() > selectedIndex) {
                sku = (Sku) list.get(selectedIndex);
            }
        }
        selectedSku = sku;
        // When sku is null, updatePurchaseButtons only logs, so the button and tip texts keep
        // whatever they showed before.
        updatePurchaseButtons(sku);
    }

    @Override
    public final void showError(String error) {
        DowngradeDialog.newInstance(3, error)
                .showActivity(this, "VDLicenseDowngradeDialogFragment");
    }

    @Override
    public final int getDecorFlags() {
        return 0;
    }

    /**
     * Returns the plan configuration from remote config under the "app" group and "sku_list" key,
     * passing the inline JSON below as the default.
     */
    @Override
    public final String getSkuConfigJson() {
        AppRemoteConfigController config = AppRemoteConfigController.getInstance();
        String defaultValue = "{\n" +
                "    \"iab_product_items\": [\n" +
                "        {\n" +
                "            \"iab_item_type\": \"subs\",\n" +
                "            \"product_item_id\": \"oneplayer.subscription_1m_01\",\n" +
                "            \"subscription_period\": \"1m\",\n" +
                "            \"support_free_trial\": false\n" +
                "        },\n" +
                "        {\n" +
                "            \"iab_item_type\": \"subs\",\n" +
                "            \"product_item_id\": \"oneplayer.subscription_1y_01\",\n" +
                "            \"subscription_period\": \"1y\",\n" +
                "            \"support_free_trial\": false,\n" +
                "            \"free_trial_days\": 3,\n" +
                "            \"discount_percent\": 0.62\n" +
                "        },\n" +
                "        {\n" +
                "            \"iab_item_type\": \"iap\",\n" +
                "            \"product_item_id\": \"oneplayer.inapp_lifetime_01\",\n" +
                "            \"discount_percent\": 0.72\n" +
                "        }\n" +
                "    ],\n" +
                "    \"recommended_iab_item_id\": \"oneplayer.inapp_lifetime_01\"\n" +
                "}";
        return config.getString("app", "sku_list", defaultValue);
    }

    /**
     * Switches to the owned state: the purchased summary replaces the purchase prompt, while the
     * purchase and feature sections stay visible.
     */
    @Override
    public final void refreshLicenseStatus(SkuInfo skuInfo) {
        loadingPriceView.setVisibility(View.GONE);
        purchasedLayout.setVisibility(View.VISIBLE);
        purchaseView.setVisibility(View.VISIBLE);
        proFeaturesView.setVisibility(View.VISIBLE);

        toPurchaseLayout.setVisibility(View.GONE);

        // type 1 is a subscription with an expiry time
        if (skuInfo.getType() == 1) {
            // The stored expiry value is multiplied by 1000, which treats it as seconds and turns
            // it into the milliseconds Date expects. The text is formatted in the device's default
            // locale.
            long expireTime = skuInfo.json.optLong("expires_timestamp") * 1000;
            Date expireDate = new Date();
            expireDate.setTime(expireTime);
            String expireText = new SimpleDateFormat("yyyy.MM.dd HH:mm", Locale.getDefault()).format(expireDate);
            expireDateTv.setText(getString(R.string.expire_time, expireText));
            licenseTypeTv.setText(getString(R.string.subscription));
            manageSubsTv.setVisibility(View.VISIBLE);
        } else {
            // A lifetime license has no expiry, so the date line is hidden. The
            // manage-subscription link is made invisible rather than gone, so it still takes up
            // space.
            expireDateTv.setVisibility(View.GONE);
            licenseTypeTv.setText(getString(R.string.lifetime));
            manageSubsTv.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public final void onPostCreate(@Nullable Bundle savedInstanceState) {
        // Inset listeners are attached after super.onPostCreate, once the layout exists, so that
        // the exit button and the bottom purchase bar get padding from the system window insets.
        super.onPostCreate(savedInstanceState);

        //exit button
        View statusBarPlaceHolderView = findViewById(R.id.img_exit);
        ViewCompat.setOnApplyWindowInsetsListener(statusBarPlaceHolderView, new PaddingInsetsListener(519, 7));

        //bottom button
        View buttonLayout = findViewById(R.id.rl_purchase);
        ViewCompat.setOnApplyWindowInsetsListener(buttonLayout, new PaddingInsetsListener(519, 13));
    }

    @Override
    public final void hideLoading() {
        loadingPriceView.setVisibility(View.GONE);
    }

    /**
     * Restores the purchase prompt and hides the purchased summary, which is the reverse of
     * refreshLicenseStatus.
     */
    @Override
    public final void showLoading() {
        loadingPriceView.setVisibility(View.VISIBLE);
        toPurchaseLayout.setVisibility(View.VISIBLE);
        purchasedLayout.setVisibility(View.GONE);
    }

    /**
     * Sets the button label from the plan's free-trial flag and fills the two tip lines from
     * LicensePriceFormatter.
     */
    public final void updatePurchaseButtons(Sku sku) {
        if (sku == null) {
            LOG4.error("updateClaimTv sku == null", null);
            return;
        }

        purchaseButton.setText(getString(sku.hasFreeTrial() ? R.string.try_for_free : R.string.upgrade_to_pro));

        // An empty tip makes the line invisible rather than gone, so the layout does not shift
        // between plans that do and do not have a tip.
        String discountTips = LicensePriceFormatter.buildPurchaseTipText(this, sku);
        if (!TextUtils.isEmpty(discountTips)) {
            discountOfferTv.setVisibility(View.VISIBLE);
            discountOfferTv.setText(discountTips);
        } else {
            discountOfferTv.setVisibility(View.INVISIBLE);
        }

        String purchaseText = LicensePriceFormatter.buildPurchaseClaimText(this, sku);
        if (!TextUtils.isEmpty(purchaseText)) {
            purchaseTipsTv.setVisibility(View.VISIBLE);
            purchaseTipsTv.setText(purchaseText);
        } else {
            purchaseTipsTv.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Recomputes the span count with the same width rule as initContentView, so rotation or a
     * resize keeps at least 3 columns.
     */
    @Override
    public final void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        ThinkRecyclerView recyclerView = findViewById(R.id.rv_upgrade_options);
        GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
        if (layoutManager != null) {
            int itemWidth = 120;
            int columnCount = (int) AppUtils.getSmallestScreenWidthDp(this) / itemWidth;
            layoutManager.setSpanCount(Math.max(columnCount, 3));
        }
    }

}
