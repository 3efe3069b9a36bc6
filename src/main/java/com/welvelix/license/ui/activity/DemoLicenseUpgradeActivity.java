/*
 * Concrete upgrade screen bound to LicenseUpgradePresenter, which reads its sku configuration from
 * the "sku_config_json" intent extra. The presenter switches it between states: showLoading shows
 * only the loading view, showList shows the price list, refreshLicenseStatus clears the prices and
 * shows the upgraded view, and hideLoading only hides the loading view. The restore button in the
 * title bar (id 1) is made visible only by showList. updateSkuViews fills the purchase button,
 * tips and claim text from a single sku.
 */
package com.welvelix.license.ui.activity;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.billing.PurchaseCheckResult;
import app.billing.Sku;
import app.billing.SkuInfo;
import app.view.contract.ViewContract;
import app.ui.clicks.ActionClickListener2;
import app.ui.clicks.DialogClickListener;
import app.ui.clicks.FragmentClickListener;
import app.ui.clicks.NonScrollingLayoutManager;
import listeners.PriceOptionCallback;
import app.ui.clicks.UpgradeClickListener;
import app.ui.clicks.UpgradeTitleBarListener;
import app.logging.Logger2;
import app.presenter.PresenterBinding;
import app.license.pricing.LicensePriceFormatter;
import app.util2.DensityUtils;

import com.welvelix.common.ui.view.ThinkRecyclerView;
import com.welvelix.common.ui.view.TitleBar;
import com.welvelix.license.business.model.SkuListSummary;
import com.welvelix.license.ui.adapter.DemoSkuItemAdapter;
import com.welvelix.license.ui.adapter.IabSpaceItemDecoration;
import com.welvelix.license.ui.presenter.LicenseUpgradePresenter;

import java.util.ArrayList;

import oneplayer.local.web.video.player.downloader.vault.R;

@PresenterBinding(LicenseUpgradePresenter.class)
public class DemoLicenseUpgradeActivity extends BaseLicenseUpgradeActivity<ViewContract> {
    public View loadingPriceView;
    public View upgradedView;
    public View priceListView;
    public TextView offerFullTipsView;
    public TextView claimTextView;
    public Button purchaseButton;
    public TitleBar titleBar;
    public static final Logger2 LOG25 = new Logger2("LicenseUpgradeActivity");
    public DemoSkuItemAdapter priceAdapter;
    public Sku selectedSku;

    @Override
    public final void initContentView() {
        setContentView(R.layout.activity_demo_license_upgrade);
        TitleBar titleBarView = (TitleBar) findViewById(com.ironsource.adqualitysdk.sdk.R.id.title_bar);
        TitleBar.Configure configure = titleBarView.getConfigure();
        // A text button (id 1) restores earlier purchases; it is shown only with the price list.
        TitleBar.TitleButtonInfo restoreItem = new TitleBar.TitleButtonInfo(1, null,
                new TitleBar.NameResHolder(R.string.btn_restore_purchased), TitleBar.TitleButtonPosition.Auto,
                false, null, new UpgradeTitleBarListener(this));
        // The button is added hidden; showList, showLoading and refreshLicenseStatus toggle it by
        // id 1.
        configure.addRightViewButton(restoreItem);
        configure.setElevation(0.0f);
        configure.setBackgroundColor(getColor(R.color.th_content_bg));
        configure.setTitleTextColor(getColor(R.color.th_text_primary));
        configure.showBackButton(R.drawable.th_ic_vector_arrow_back, new FragmentClickListener(this, 0));
        configure.apply();
        this.titleBar = titleBarView;
        this.loadingPriceView = findViewById(R.id.v_loading_price);
        this.upgradedView = findViewById(R.id.v_upgraded);
        this.priceListView = findViewById(R.id.price_list_view);
        this.priceAdapter = new DemoSkuItemAdapter(this, new PriceOptionCallback(this));
        // Stable ids let the adapter's notifyDataSetChanged calls keep item identity.
        this.priceAdapter.setHasStableIds(true);
        ThinkRecyclerView upgradeOptionsRv = (ThinkRecyclerView) findViewById(R.id.rv_upgrade_options);
        upgradeOptionsRv.setHasFixedSize(true);
        upgradeOptionsRv.setLayoutManager(new NonScrollingLayoutManager(this, 1, false));
        // 10 dp is converted to pixels for the spacing decoration between sku items.
        int spaceDp10 = DensityUtils.dpToPx(10.0f);
        upgradeOptionsRv.addItemDecoration(new IabSpaceItemDecoration(spaceDp10));
        upgradeOptionsRv.setAdapter(this.priceAdapter);
        this.offerFullTipsView = (TextView) findViewById(R.id.tv_offer_full_tips);
        this.claimTextView = (TextView) findViewById(R.id.tv_claim);
        this.purchaseButton = (Button) findViewById(R.id.btn_purchase);
        this.purchaseButton.setOnClickListener(new UpgradeClickListener(this, 0));
        findViewById(R.id.btn_upgraded).setOnClickListener(new DialogClickListener(this, 0));
        findViewById(R.id.tv_manage_subscription).setOnClickListener(new ActionClickListener2(this, 0));
    }

    @Override
    public final String getSkuConfigJson() {
        // May be null when the extra is absent, which makes the base onCreate throw.
        return getIntent().getStringExtra("sku_config_json");
    }

    @Override
    @SuppressLint("NotifyDataSetChanged")
    public final void showList(ArrayList skus, PurchaseCheckResult result) {
        // Leaving the loading state shows the list and, with it, the restore button.
        loadingPriceView.setVisibility(View.GONE);
        priceListView.setVisibility(View.VISIBLE);
        titleBar.updateTitleButtonVisibility(1, true);
        DemoSkuItemAdapter adapter = priceAdapter;
        // The check result carries the adapter's summary: recommended index, unit price flag and
        // unit period.
        adapter.setData(skus, result != null ? new SkuListSummary(null, result.resultCode, result.restored, result.param) : null);
        adapter.notifyDataSetChanged();

        // Pick the sku at the index given by the check result, if any
        updateSkuViews(adapter.getRecommendedIabSku());
    }

    @Override
    public final void showLoading() {
        // Hides every other state, including the claim text and the restore button, so nothing
        // stale shows while prices load.
        loadingPriceView.setVisibility(View.VISIBLE);
        upgradedView.setVisibility(View.GONE);
        priceListView.setVisibility(View.GONE);
        claimTextView.setVisibility(View.GONE);
        titleBar.updateTitleButtonVisibility(1, false);
    }

    @Override
    @SuppressLint("NotifyDataSetChanged")
    public final void refreshLicenseStatus(SkuInfo cachedSkuInfo) {
        DemoSkuItemAdapter adapter = priceAdapter;
        // Clearing the adapter removes every price item before the upgraded view is shown; the
        // restore button is hidden because nothing is left to restore.
        adapter.setData(null, null);
        adapter.notifyDataSetChanged();
        this.upgradedView.setVisibility(View.VISIBLE);
        this.claimTextView.setVisibility(View.GONE);
        this.loadingPriceView.setVisibility(View.GONE);
        this.titleBar.updateTitleButtonVisibility(1, false);
    }

    /**
     * With a null sku, only an error is logged and the button and texts keep their previous
     * content.
     */
    public final void updateSkuViews(Sku sku) {
        if (sku == null) {
            LOG25.error("updateClaimTv sku == null", null);
            return;
        }
        // A sku with a free trial gets the "try for free" label; any other sku gets the upgrade
        // label.
        this.purchaseButton.setText(getString(sku.hasFreeTrial() ? R.string.try_for_free : R.string.upgrade_to_pro));
        String tips = LicensePriceFormatter.buildPurchaseTipText(this, sku);
        // The tips and claim views are each shown only when the formatter returns non-empty text
        // and are hidden otherwise.
        if (!TextUtils.isEmpty(tips)) {
            this.offerFullTipsView.setVisibility(View.VISIBLE);
            this.offerFullTipsView.setText(tips);
        } else {
            this.offerFullTipsView.setVisibility(View.GONE);
        }
        String claimString = LicensePriceFormatter.buildPurchaseClaimText(this, sku);
        if (!TextUtils.isEmpty(claimString)) {
            this.claimTextView.setVisibility(View.VISIBLE);
            this.claimTextView.setText(claimString);
            return;
        }
        this.claimTextView.setVisibility(View.GONE);
    }

    @Override
    public final void hideLoading() {
        // Only the loading view is hidden; the list, upgraded and claim views keep their current
        // visibility.
        loadingPriceView.setVisibility(View.GONE);
    }
}
