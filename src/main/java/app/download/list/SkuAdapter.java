/*
 * Lists purchasable SKUs in a RecyclerView and marks which one is selected. Each row shows the
 * price with its currency symbol and the billing period. When the restored current plan has a
 * shorter period than the SKU, the row also shows the SKU price per unit of that plan; otherwise a
 * discounted SKU shows its struck-through pre-discount price. A discount tag appears when there is
 * a discount. A row click stores the chosen SKU on the host's owning upgrade activity, refreshes
 * its purchase buttons and rebinds every row so only the new selection gets the gradient border.
 */
package app.download.list;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selsarel.main.ui.activity.AppLicenseUpgradeActivity;

import com.welvelix.license.business.model.BillingPeriod;
import app.billing.PriceInfo;
import app.billing.PurchaseCheckResult;
import app.billing.Sku;
import app.logging.Logger2;
import app.gradient2.GradientBorderDrawable;
import app.license.pricing.LicensePriceFormatter;
import app.player.fullscreen.DeleteResultListener;
import app.util2.DensityUtils;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.Locale;

import oneplayer.local.web.video.player.downloader.vault.R;

public final class SkuAdapter extends RecyclerView.Adapter {
  private static final Logger2 LOG = Logger2.forClass(SkuAdapter.class);

  public final AppLicenseUpgradeActivity activity;
  public final DeleteResultListener host;
  /**
   * Raw list of Sku objects. The caller fills it; a null list reports zero items.
   */
  public ArrayList skuList;
  /**
   * When set and restored, this drives the per-unit price line, and its resultCode is the default
   * selected row.
   */
  public PurchaseCheckResult currentPlan = null;
  /**
   * Set to -1 until the user taps a row, so the default selection from currentPlan applies.
   */
  public int selectedPosition = -1;

  public SkuAdapter(AppLicenseUpgradeActivity activity, DeleteResultListener presenter) {
    this.activity = activity;
    this.skuList = new ArrayList();
    this.host = presenter;
  }

  @Override
  public int getItemCount() {
    if (this.skuList == null) return 0;
    return this.skuList.size();
  }

  @Override
  public long getItemId(int paramInt) {
    // The ID is derived from the SKU id string's hash, so it stays the same for a SKU wherever it
    // sits in the list.
    return ((Sku) this.skuList.get(paramInt)).skuId.hashCode();
  }

  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int paramInt) {
    final SkuViewHolder v = (SkuViewHolder) holder;
    Sku sku = (Sku) skuList.get(paramInt);
    PriceInfo priceInfo = sku.playSkuDetails.priceInfo;
    // Currency.getInstance throws IllegalArgumentException for a code that is not an ISO 4217
    // currency.
    final Currency currency = Currency.getInstance(priceInfo.currencyCode);
    final BillingPeriod billingPeriod = sku.playSkuDetails.billingPeriod;
    // The "0.00" pattern always prints two decimals, so 4.999 shows as "5.00" and 3 shows as
    // "3.00".
    final NumberFormat df = new DecimalFormat("0.00");
    String price = currency.getSymbol() + df.format(priceInfo.value);
    TextView tvPeriod = v.periodText;
    TextView tvPrice = v.priceText;
    TextView tvOriginalOrUnitPrice = v.originalPriceText;
    TextView tvDiscount = v.discountText;
    tvPrice.setText(price);
    // Rows are recycled, so this line is hidden first and shown again only by the unit-price or
    // discount branch. INVISIBLE keeps its space in the layout.
    tvOriginalOrUnitPrice.setVisibility(View.INVISIBLE);
    boolean hasUnitPriceShown = false;

    if (currentPlan != null && currentPlan.restored) {
      BillingPeriod.PeriodType paramPeriod = currentPlan.param;
      int unitLengthInMonth = 1;
      if (billingPeriod != null && billingPeriod.periodType != BillingPeriod.PeriodType.LIFETIME) {
        // Only SKUs longer than the current plan get a unit price. For example, a yearly SKU
        // against a monthly plan qualifies, while lifetime SKUs and those with a null period are
        // skipped.
        if (billingPeriod.periodType.getDays() > paramPeriod.getDays()) {
          BillingPeriod paramUnitPeriod = new BillingPeriod(paramPeriod, unitLengthInMonth);
          // Scales the sku price to one unit of the current plan. If the period gives 12 units for the
          // sku and 1 for the unit period, 59.99 becomes 4.999, shown as "5.00".
          double paramUnitPrice =
              priceInfo.value
                  / billingPeriod.getPeriodInDays()
                  * paramUnitPeriod.getPeriodInDays();
          String unitPrice =
              LicensePriceFormatter.formatPeriodPrice(
                  activity, paramUnitPeriod, currency.getSymbol() + df.format(paramUnitPrice));
          // The "= " prefix marks the text as an equivalent of the main price rather than a second
          // price.
          unitPrice = "= " + unitPrice;
          tvOriginalOrUnitPrice.setText(unitPrice);
          tvOriginalOrUnitPrice.setVisibility(View.VISIBLE);
          hasUnitPriceShown = true;
        }
      }
    }

    // The 0.009 threshold treats anything under about 1% as no discount.
    if (sku.discountPercent > 0.009) {
      // A unit price already in this TextView wins over the original price. The second test avoids
      // dividing by nearly zero when the discount is close to 100%.
      if (!hasUnitPriceShown && (1 - sku.discountPercent) > 0.001) {
        // Reverses the discount. At price 4.99 with discountPercent 0.5, this gives 9.98.
        double originalPrice = priceInfo.value / (1 - sku.discountPercent);
        tvOriginalOrUnitPrice.setText(currency.getSymbol() + df.format(originalPrice));
        tvOriginalOrUnitPrice
            .getPaint()
            .setFlags(tvOriginalOrUnitPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        tvOriginalOrUnitPrice.setVisibility(View.VISIBLE);
      }
      // show discount tag if there is discount
      if (sku.discountPercent > 0 && sku.discountPercent < 1) {
        // Locale.US keeps the digits ASCII. %.0f rounds, so 0.333 becomes "33% OFF".
        String discountMsg = String.format(Locale.US, "%.0f%% OFF", sku.discountPercent * 100);
        tvDiscount.setText(discountMsg);
        tvDiscount.setVisibility(View.VISIBLE);
      } else {
        tvDiscount.setVisibility(View.INVISIBLE);
      }
    } else {
      tvDiscount.setVisibility(View.INVISIBLE);
    }

    if (billingPeriod != null) {
      String periodText = LicensePriceFormatter.getPeriodText(activity, billingPeriod);
      tvPeriod.setText(periodText);
    } else {
      tvPeriod.setVisibility(View.INVISIBLE);
    }

    Context context = v.itemView.getContext();
    // A row the user tapped takes precedence. Otherwise currentPlan.resultCode is used as a row
    // position, and -1 means no row is highlighted.
    int selectedPosition = this.selectedPosition >= 0
        ? this.selectedPosition
        : (currentPlan != null ? currentPlan.resultCode : -1);
    if (selectedPosition >= 0 && selectedPosition == paramInt) {
      int startColor = context.getColor(R.color.license_pro_text_gradient_start);
      int endColor = context.getColor(R.color.pro_gradient_end_transparent);
      float strokeWeight = DensityUtils.dpToPx(1.0F);
      float cornerRadius = DensityUtils.dpToPx(4.0F);
      // Eight values, one pair per corner, all set to the same 4dp radius.
      float[] cornerRadii = new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius,
          cornerRadius, cornerRadius, cornerRadius, cornerRadius};

      GradientBorderDrawable gradientBorderDrawable = new GradientBorderDrawable(
          new int[]{startColor, startColor},
          new int[]{endColor, endColor},
          strokeWeight, cornerRadii
      );
      v.container.setBackground(gradientBorderDrawable);
    } else {
      // Unselected rows are reset to the plain background because a recycled view may still carry
      // the gradient border.
      v.container.setBackground(context.getDrawable(R.drawable.shape_bg_license_status));
    }

  }

  @NonNull
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(activity).inflate(R.layout.item_sku_normal, parent, false);
    return new SkuViewHolder(view);
  }

  public final class SkuViewHolder extends RecyclerView.ViewHolder
      implements View.OnClickListener {
    public final TextView periodText;
    public final TextView priceText;
    public final TextView originalPriceText;
    public final TextView discountText;
    public final RelativeLayout container;

    public SkuViewHolder(View paramView) {
      super(paramView);
      this.periodText = paramView.findViewById(R.id.tv_period);
      this.priceText = paramView.findViewById(R.id.tv_price);
      this.originalPriceText = paramView.findViewById(R.id.tv_original_or_unit_price);
      this.discountText = paramView.findViewById(R.id.tv_discount);
      this.container = paramView.findViewById(R.id.rl_container);
      // The whole row is clickable, not just a child view.
      paramView.setOnClickListener(this);
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onClick(View paramView) {
      DeleteResultListener host = SkuAdapter.this.host;
      // With no host the tap does nothing, and the selection stays unchanged.
      if (host == null) return;
      ArrayList skuList = SkuAdapter.this.skuList;
      int pos;
      // getBindingAdapterPosition returns -1 while the holder is not bound. The upper bound
      // rejects a stale position after the list has shrunk.
      if (skuList != null
          && (pos = getBindingAdapterPosition()) >= 0
          && pos < getItemCount()) {
        Sku sku = (Sku) skuList.get(pos);
        // The host's owner is cast to AppLicenseUpgradeActivity, so any other owner throws
        // ClassCastException here.
        AppLicenseUpgradeActivity upgradeActivity = (AppLicenseUpgradeActivity) host.owner;
        upgradeActivity.selectedSku = sku;
        upgradeActivity.updatePurchaseButtons(sku);
        SkuAdapter.this.selectedPosition = pos;
        // A full rebind is needed because the previously selected row must also lose its border.
        SkuAdapter.this.notifyDataSetChanged();
      }
    }
  }
}
