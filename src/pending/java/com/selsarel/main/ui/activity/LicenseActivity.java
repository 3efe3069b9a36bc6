/*
 * Runs the license upgrade screen. While the user is unlicensed it shows a grid of SKUs,
 * preselects the recommended one and fills the claim button and price texts from it; once
 * LicenseManager reports pro, it shows the current license details instead. The presenter
 * callbacks onProductsLoaded, onProLicenseUpgraded and onPurchaseError drive these updates.
 * refreshLicenseView switches between the unlicensed and licensed layouts. onCreate creates a
 * PurchaseHelper and registers both it and the activity on the default EventBus, and onDestroy
 * unregisters them, so license status events refresh the view on the main thread.
 */
package com.selsarel.main.ui.activity;

import com.welvelix.thcommon_newsui.ui.activity.BackClickListener;
import actions.ClaimClickListener;
import actions.LearnMoreClickListener;
import actions.ManageSubscriptionClickListener;
import actions.RestoreClickListener;
import actions.SkuSelectListener;

import app.download.list.SkuAdapter;

import analytics.EventTracker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;

import app.presenter.PresenterBinding;

import com.welvelix.license.business.model.BillingPeriod;
import billing.LicenseInfo;
import billing.RecommendedSkuInfo;
import app.billing.Sku;
import billing.SubscriptionLicenseInfo;

import com.selsarel.main.R;
import com.welvelix.common.ui.view.ThinkRecyclerView;
import com.welvelix.license.ui.presenter.LicenseUpgradePresenter;

import app.logging.Logger2;

import core.AppConfig;
import core.PurchaseHelper;

import com.selsarel.main.ui.fragment.dialogfragment.NotEnoughCountRemindDialogFragment;

import graphics.ScreenSize;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import app.license.LicenseManager;

import com.welvelix.license.ui.activity.BaseLicenseUpgradeActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pricing.PriceFormatter;

import tasks.LicenseDelayedTask;

import utils.ScreenUtils;

import widgets.GradientTextUtils;

@PresenterBinding(LicenseUpgradePresenter.class)
public class LicenseActivity extends BaseLicenseUpgradeActivity {
    public static final Logger2 LOG = Logger2.forClass(LicenseActivity.class);
    public View productsContainer;
    public ThinkRecyclerView recyclerViewProducts;
    public Sku selectedSku;
    public TextView tvDiscount;
    public TextView tvExpireTime;
    public TextView tvManage;
    public TextView tvLifetimeHint;
    public TextView tvSubtitle;
    public View footerView;
    public Button btnClaim;
    public LinearLayout layoutUnlicensed;
    public LinearLayout layoutLicensed;
    public SkuAdapter adapter;
    public PurchaseHelper presenter;

    /**
     * Colors the text with a two-color gradient whose stops sit at positions 0 and 1, the start
     * and end of the text.
     */
    public static void applyGradientText(Context context, TextView textView) {
        GradientTextUtils.applyGradient(textView, new int[]{
                ContextCompat.getColor(context, 2131099962),
                ContextCompat.getColor(context, 2131099961),
        }, new float[]{0f, 1f});
    }

    /**
     * Runs after a successful upgrade. It empties the product grid, hides the lifetime hint and
     * switches to the licensed layout. It then logs LIC_Upgrade with a From parameter, and a
     * second event whose id ends with the source. For example, a media extra "push" gives
     * IAP_SUCCESS_push, and no extra gives IAP_SUCCESS_Common.
     */
    @Override
    public final void onProLicenseUpgraded() {
        LOG.debug("==> showProLicenseUpgraded");
        Toast.makeText(getApplicationContext(), getString(2131952020), Toast.LENGTH_SHORT).show();
        // Both the list and the recommendation are cleared, so the redraw shows no products and no
        // highlighted choice.
        adapter.skus = null;
        adapter.recommendedInfo = null;
        adapter.notifyDataSetChanged();
        tvLifetimeHint.setVisibility(View.GONE);
        refreshLicenseView();
        EventTracker eventTracker = EventTracker.getInstance();
        HashMap params = new HashMap();
        params.put("From", getMediaSource() != null ? getMediaSource() : "Common");
        eventTracker.trackEvent("LIC_Upgrade", params);
        final String purchaseEventId = "IAP_SUCCESS_" + (getMediaSource() != null ? getMediaSource() : "Common");
        EventTracker.getInstance().trackEvent(purchaseEventId, null);
    }

    /**
     * Swaps the loading view for the product list and footer once the presenter delivers the SKUs.
     */
    @SuppressLint("NotifyDataSetChanged")
    @Override
    public final void onProductsLoaded(ArrayList productList, RecommendedSkuInfo recommendedSkuInfo) {
        loadingView.setVisibility(View.GONE);
        productsContainer.setVisibility(View.VISIBLE);
        footerView.setVisibility(View.VISIBLE);
        // Uses one grid column per product, so 2 products get a span count of 2 and share one row.
        // An empty list keeps the 3-column manager set in initViews, because GridLayoutManager
        // rejects a span count below 1.
        if (!productList.isEmpty()) {

            final GridLayoutManager gridLayoutManager = new GridLayoutManager(this, productList.size());
            recyclerViewProducts.setLayoutManager(gridLayoutManager);
        }
        adapter.skus = productList;
        adapter.recommendedInfo = recommendedSkuInfo;
        adapter.notifyDataSetChanged();
        // i holds the recommended index, or -1 when there is no recommendation.
        int i;
        RecommendedSkuInfo skuInfo = adapter.recommendedInfo;
        if (skuInfo == null) {
            i = -1;
            skuInfo = null;
        } else {
            i = skuInfo.index;
        }
        // Preselects the SKU at the recommended index only when that index lies inside the list.
        // With 3 SKUs, index 1 picks the second one, while index 3 or -1 leaves selectedSku null.
        selectedSku = (i < 0 || i < 0 || adapter.skus == null || adapter.skus.size() <= skuInfo.index) ? null : adapter.skus.get(adapter.recommendedInfo.index);
        // Pro users see the licensed layout, so the claim text is refreshed only for unlicensed
        // users. A null selection just logs an error there.
        if (!LicenseManager.getInstance(this).isPro()) {
            updateClaimText(selectedSku);
        }
    }

    @Override
    public final void onPurchaseError() {
        // Shows a short toast and then re-syncs the layouts with whatever license state
        // LicenseManager now reports.
        Toast.makeText(getApplicationContext(), 2131953243, Toast.LENGTH_SHORT).show();
        refreshLicenseView();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.setStatusBarColor(getColor(2131099954));
        // From API 29 the light navigation bar flag is added to the existing flags, so the
        // navigation bar draws its icons in dark colors.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            View decorView = window.getDecorView();
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        }
        // The activity must be registered for onLicenseStatusChangedEvent to receive events. The
        // helper is initialised first and then registered, and onDestroy unregisters the two in
        // reverse order.
        EventBus.getDefault().register(this);
        PurchaseHelper thinkLicensePresenter = new PurchaseHelper(this, false);
        presenter = thinkLicensePresenter;
        thinkLicensePresenter.init();
        EventBus.getDefault().register(presenter);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(presenter);
        EventBus.getDefault().unregister(this);
    }

    /**
     * MAIN thread mode is required because the handler touches views. It also copies the current
     * pro flag into ProStatusHolder.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLicenseStatusChangedEvent(LicenseManager.LicenseStatusChangedEvent event) {
        refreshLicenseView();
        ProStatusHolder.getInstance().updateProState(LicenseManager.getInstance(this).isPro());
    }

    @Override
    public final void delayedLoad() {
        // The no-argument Handler posts to the current thread's Looper, running LicenseDelayedTask
        // after one second.
        new Handler().postDelayed(new LicenseDelayedTask(this, 4), 1000L);
    }

    @Override
    public final long getFirstOpenTime() {
        // Returns 0 when no first-open time has been stored.
        return AppConfig.preferences.getLong(0L, this, "first_open_time");
    }

    @Override
    public final long getLaunchTimes() {
        // The stored int is widened to long, and it defaults to 0 when the key is absent.
        return AppConfig.preferences.getInt(this, 0, "launch_times");
    }


    @Override
    public final int getLayoutResId() {
        return 2131558448;
    }

    @Override
    public final void initViews() {
        loadingView = findViewById(R.id.loading_view_iab);
        productsContainer = findViewById(R.id.ll_products);
        footerView = findViewById(R.id.ll_footer);
        TextView tvLearnMore = findViewById(R.id.tv_learn_more);
        tvLearnMore.setOnClickListener(new LearnMoreClickListener(this, 25));
        tvLearnMore.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvSubtitle = findViewById(R.id.tv_subtitle);
        tvManage = findViewById(R.id.tv_manage);
        tvManage.setOnClickListener(new ManageSubscriptionClickListener(this, 14));
        tvManage.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        applyGradientText(this, findViewById(R.id.tv_activation));
        tvLifetimeHint = findViewById(R.id.tv_lifetime_plan_hint);
        btnClaim = findViewById(R.id.btn_claim);
        btnClaim.setOnClickListener(new ClaimClickListener(this, 17));
        recyclerViewProducts = findViewById(R.id.rv_products);
        // The RecyclerView's own size does not depend on adapter changes, so item updates skip a
        // full relayout.
        recyclerViewProducts.setHasFixedSize(true);
        // The adapter starts with an empty list, no recommendation and selectedPosition -1, which
        // is below any valid index. onProductsLoaded fills it later.
        SkuAdapter skuAdapter = new SkuAdapter();
        skuAdapter.recommendedInfo = null;
        skuAdapter.selectedPosition = -1;
        skuAdapter.host = this;
        skuAdapter.skus = new ArrayList<>();
        adapter = skuAdapter;
        // This three-column grid only holds until onProductsLoaded sets one column per product.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        recyclerViewProducts.setLayoutManager(gridLayoutManager);
        recyclerViewProducts.setAdapter(adapter);
        layoutUnlicensed = findViewById(R.id.ll_unlicensed);
        layoutLicensed = findViewById(R.id.ll_licensed);
        tvDiscount = findViewById(R.id.tv_discount);
        tvExpireTime = findViewById(R.id.tv_expire_time);
        // Has to run after the layouts and text views above are looked up, because
        // refreshLicenseView writes to them.
        refreshLicenseView();
        skuAdapter.listener = onSkuClickListener;
        findViewById(R.id.iv_back).setOnClickListener(new BackClickListener(this, 26));

        // Opens the reminder dialog only when the caller set the showDialog extra to true.
        if (getIntent().getBooleanExtra("showDialog", false)) {
            NotEnoughCountRemindDialogFragment remindDialog = new NotEnoughCountRemindDialogFragment();
            remindDialog.setArguments(new Bundle());
            remindDialog.showDialog(this, "NotEnoughCountRemindDialogFragment");
        }
        ScreenSize screenSize = ScreenUtils.getScreenSizeDp(this);
        LOG.debug("Screen Height: " + screenSize.height);
        // Hides the header on screens shorter than 680 dp. For example, a 640 dp screen hides it
        // and a 720 dp screen keeps it.
        if (screenSize.height < 680F) {
            findViewById(R.id.header_view).setVisibility(View.GONE);
        }
        findViewById(R.id.btn_restore).setOnClickListener(new RestoreClickListener(this, 27));
        applyGradientText(this, findViewById(R.id.tv_come_with_license));
        applyGradientText(this, findViewById(R.id.tv_question_self));
        applyGradientText(this, findViewById(R.id.tv_faster_speed));

    }

    /**
     * A field initializer, so the listener already exists when initViews hands it to the adapter.
     */
    public final SkuSelectListener onSkuClickListener = new SkuSelectListener(this, 27);

    @Override
    public final void onViewsInitialized() {
    }

    /**
     * Chooses the layout from LicenseManager's pro flag. It relies on the views found in
     * initViews.
     */
    public final void refreshLicenseView() {
        if (LicenseManager.getInstance(this).isPro()) {
            layoutLicensed.setVisibility(View.VISIBLE);
            layoutUnlicensed.setVisibility(View.GONE);
            LicenseInfo licenseInfo = LicenseManager.getInstance(this).getLicenseInfo();
            // A subscription shows its expiry time, formatted as year.month.day hour:minute in the
            // default locale, and a visible manage link. Any other license type hides the expiry
            // line and makes the manage link INVISIBLE, which keeps its space in the layout.
            if (licenseInfo instanceof SubscriptionLicenseInfo) {
                long expireTime = ((SubscriptionLicenseInfo) licenseInfo).expireTime;
                String expireDate = new SimpleDateFormat("yyyy.MM.dd HH:mm", Locale.getDefault()).format(new Date(expireTime));
                tvExpireTime.setText(getString(2131952299, expireDate));
                tvDiscount.setText(getString(2131953142));
                tvManage.setVisibility(View.VISIBLE);
            } else {
                tvExpireTime.setVisibility(View.GONE);
                tvDiscount.setText(getString(2131952589));
                tvManage.setVisibility(View.INVISIBLE);
            }
        } else {
            layoutUnlicensed.setVisibility(View.VISIBLE);
            layoutLicensed.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the claim button, subtitle and lifetime hint for the chosen SKU. A null SKU only logs
     * an error and leaves the texts as they were.
     */
    public final void updateClaimText(Sku sku) {
        if (sku == null) {
            LOG.error("updateClaimTv sku == null", null);
        } else {
            // A lifetime SKU returns early, with no price text and the subtitle hidden.
            if (sku.billingPeriod != null && sku.billingPeriod.unit == BillingPeriod.Unit.LIFETIME) {
                btnClaim.setText(getString(2131953444));
                tvSubtitle.setVisibility(View.INVISIBLE);
                tvLifetimeHint.setVisibility(View.VISIBLE);
                tvLifetimeHint.setText(getString(2131953145));
                return;
            }
            Sku.Price price = null;
            if (sku.priceInfo != null) {
                price = sku.priceInfo.price;
            }

            Currency currency = Currency.getInstance(price.currencyCode);

            // Builds the price as the currency symbol for the default locale, upper-cased,
            // followed by the amount with two decimals. For example, USD 4.5 in a US locale gives
            // $4.50. The billing period is then passed to PriceFormatter.formatWithPeriod along
            // with it.
            String priceText = currency.getSymbol().toUpperCase() + new DecimalFormat("0.00").format(price.amount);
            String updatedPrice = PriceFormatter.formatWithPeriod(this, sku.billingPeriod, priceText);

            tvLifetimeHint.setVisibility(View.VISIBLE);
            // A discounted SKU shows the subtitle with the discount percent and the price.
            // Otherwise the subtitle becomes INVISIBLE but keeps its space.
            if (sku.hasDiscount) {
                btnClaim.setText(getString(2131953266));
                tvSubtitle.setVisibility(View.VISIBLE);
                tvSubtitle.setText(getString(2131953267, String.valueOf(sku.discountPercent), updatedPrice));
                tvLifetimeHint.setText(getString(2131953144, updatedPrice));

            } else {
                btnClaim.setText(getString(2131953444));
                tvSubtitle.setVisibility(View.INVISIBLE);
                tvLifetimeHint.setText(getString(2131953143, updatedPrice));
            }
        }
    }

    /**
     * Reads the "media" intent extra, which is null when absent. Callers fall back to "Common".
     */
    @Nullable
    @Override
    public final String getMediaSource() {
        return getIntent().getStringExtra("media");
    }
}
