/*
 * Shows purchasable subscription SKUs as selectable rows in a RecyclerView. Each row shows the
 * price and the billing period. It also shows either a per-period unit price or a struck-through
 * original price, and a discount badge. The highlighted row is the last row the user clicked, or
 * else the recommended index from the SkuListSummary. A click records the position, reports the
 * SKU to the listener and rebinds every row, so the gradient border moves to the new row.
 */
package com.selsarel.main.ui.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.selsarel.R;
import com.welvelix.common.ThLog;
import com.welvelix.common.util.DensityUtils;
import com.welvelix.license.business.model.BillingPeriod;
import app.billing.PriceInfo;
import app.billing.Sku;
import com.welvelix.license.business.model.SkuListSummary;
import com.welvelix.license.ui.utils.IabStringUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;
import java.util.Locale;

import app.gradient2.GradientBorderDrawable;

public class SkuListAdapter extends RecyclerView.Adapter<SkuListAdapter.SkuItemViewHolder> {

    private static final ThLog gDebug = ThLog.fromClass(SkuListAdapter.class);

    /**
     * Used as the inflater context and passed to IabStringUtil to build the period and unit-price
     * strings.
     */
    protected Activity mHostActivity;
    /**
     * Null until setData supplies it; while null, no row is recommended and no unit price is
     * shown.
     */
    protected SkuListSummary mSkuListSummary = null;
    protected List<Sku> mSkuList;

    /**
     * Stays -1 until a row is clicked; while negative, the recommended index decides which row is
     * highlighted.
     */
    private int mSelectedIndex = -1;

    private final SkuListAdapterListener mListener;

    public SkuListAdapter(Activity activity, SkuListAdapterListener listener) {
        mHostActivity = activity;
        mSkuList = new ArrayList<>();
        mListener = listener;
    }

    /**
     * Only swaps the references and does not notify the RecyclerView, so the caller must trigger a
     * refresh for the new SKUs to appear.
     */
    public void setData(List<Sku> skuList, SkuListSummary skuListSummary) {
        mSkuList = skuList;
        mSkuListSummary = skuListSummary;
    }

    @NonNull
    @Override
    public SkuItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mHostActivity).inflate(R.layout.item_sku_normal, parent, false);
        return new SkuItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SkuItemViewHolder holder, int position) {
        fillData(mSkuList.get(position), holder);
        handleSelectUnselectStyle(holder, position);
    }

    /**
     * Every bind sets a background, so a recycled holder never keeps another row's border.
     */
    private void handleSelectUnselectStyle(@NonNull SkuItemViewHolder holder, int position) {
        Context context = holder.itemView.getContext();
        // Yields the clicked position if any, else the recommended index; a negative result means
        // no row gets the border.
        int index = getCurrentItemIndex();
        if (index >= 0 && index == position) {
            float radius = DensityUtils.dpToPx(4.0F);
            // The drawable draws both gradients left to right (angle 1); the radius fills all
            // eight corner entries.
            GradientBorderDrawable drawable = new GradientBorderDrawable(
                    new int[]{ContextCompat.getColor(context, R.color.license_pro_text_gradient_start), ContextCompat.getColor(context, R.color.license_pro_text_gradient_start)},
                    new int[]{ContextCompat.getColor(context, R.color.pro_gradient_end_transparent), ContextCompat.getColor(context, R.color.pro_gradient_end_transparent)},
                    DensityUtils.dpToPx(1.0F),
                    new float[]{radius, radius, radius, radius, radius, radius, radius, radius});
            holder.containerLayout.setBackground(drawable);
        } else {
            holder.containerLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_bg_license_status));
        }
    }

    /**
     * Returns null when there is no summary, when the recommended index is negative, or when it is
     * past the end of the list.
     */
    public Sku getRecommendedIabSku() {
        if (isRecommendItemIndexValid()) {
            int index = mSkuListSummary.getRecommendSkuIndex();
            if (index >= 0
                    && mSkuList != null
                    && mSkuList.size() > index) {
                return mSkuList.get(mSkuListSummary.getRecommendSkuIndex());
            }
        }

        return null;
    }

    private boolean isRecommendItemIndexValid() {
        int recommendItemIndex = getRecommendItemIndex();
        return recommendItemIndex >= 0;
    }

    /**
     * A click overrides the recommendation: once mSelectedIndex is 0 or more, the summary's index
     * is no longer consulted.
     */
    private int getCurrentItemIndex() {
        if (mSelectedIndex >= 0) {
            return mSelectedIndex;
        }

        return getRecommendItemIndex();
    }

    /**
     * Returns -1 when there is no summary, which callers treat as "nothing recommended".
     */
    private int getRecommendItemIndex() {
        if (mSkuListSummary != null) {
            return mSkuListSummary.getRecommendSkuIndex();
        }
        return -1;
    }

    @Override
    public int getItemCount() {
        if (mSkuList == null) {
            return 0;
        }

        return mSkuList.size();
    }

    @Override
    public long getItemId(int position) {
        return mSkuList.get(position).getSkuId().hashCode();
    }

    @SuppressLint("SetTextI18n")
    private void fillData(Sku iabSku, @NonNull SkuItemViewHolder holder) {
        // Currency.getInstance throws IllegalArgumentException for a code that is not a known ISO
        // 4217 currency, so every SKU needs a valid code.
        PriceInfo priceInfo = iabSku.getPriceInfo();
        Currency currency = Currency.getInstance(priceInfo.getCurrencyCode());
        BillingPeriod billingPeriod = iabSku.getBillingPeriod();

        // DecimalFormat uses the default locale's decimal separator and HALF_EVEN rounding, so
        // 0.575 becomes "0.58" but 0.125 becomes "0.12".
        DecimalFormat decimalFormat = new DecimalFormat("0.00");

        String priceWithCurrencySign = currency.getSymbol() + decimalFormat.format(priceInfo.getValue());
        holder.priceTextView.setText(priceWithCurrencySign);

        // Hidden first on every bind, because holders are recycled; it is made visible again only
        // if a unit price or an original price is written below.
        holder.originOrUnitPriceTextView.setVisibility(View.INVISIBLE);

        boolean unitPriceDisplayed = false;
        if (mSkuListSummary != null && mSkuListSummary.shouldShowUnitPrice()) {

            BillingPeriod.PeriodType periodType;
            if (mSkuListSummary != null) {
                periodType = mSkuListSummary.getUnitPricePeriodType();
            } else {
                periodType = BillingPeriod.PeriodType.WEEK;
            }

            // A unit price only appears for finite periods longer than the unit period, for
            // example a monthly SKU when the unit is a week.
            if (billingPeriod != null
                    && billingPeriod.periodType != BillingPeriod.PeriodType.LIFETIME
                    && billingPeriod.periodType.getDays() > periodType.getDays()) {
                unitPriceDisplayed = true;

                BillingPeriod unitPriceBillingPeriod = new BillingPeriod(periodType, 1);

                // The price is spread evenly per day and then scaled to the unit period; for
                // example, 29.99 over a 365-day period with a 7-day unit gives 29.99 / 365 * 7 ≈
                // 0.575, shown as "0.58".
                double sharedPrice = priceInfo.getValue() / billingPeriod.getPeriodInDays() * unitPriceBillingPeriod.getPeriodInDays();
                String sharedPriceWithSymbol = currency.getSymbol() + decimalFormat.format(sharedPrice);

                String unitPriceFormatted = IabStringUtil.convertToPricePerPeriod(mHostActivity, unitPriceBillingPeriod, sharedPriceWithSymbol);
                holder.originOrUnitPriceTextView.setText("= " + unitPriceFormatted);
                holder.originOrUnitPriceTextView.setVisibility(View.VISIBLE);
            }
        }

        if (iabSku.shouldShowDiscountPercent()) {
            double discount = iabSku.getDiscountPercent();

            // The unit price takes priority over the original price, because both use the same
            // view. The 0.001 margin keeps 1 - discount away from zero before dividing.
            if (!unitPriceDisplayed && 1.0 - discount > 0.001) {
                // Works backwards from the discounted price; for example, 9.99 with a discount of
                // 0.5 gives 9.99 / 0.5 = 19.98.
                double originPrice = priceInfo.getValue() / (1 - discount);
                holder.originOrUnitPriceTextView.setText(currency.getSymbol() + decimalFormat.format(originPrice));
                holder.originOrUnitPriceTextView.getPaint().setFlags(holder.originOrUnitPriceTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                holder.originOrUnitPriceTextView.setVisibility(View.VISIBLE);
            }

            if (discount > 0.000 && discount < 1.000) {
                // A discount of 0.5 prints "50% OFF". Locale.US keeps the digits ASCII whatever
                // the device locale.
                holder.discountView.setText(String.format(Locale.US, "%.0f%% OFF", discount * 100));
                holder.discountView.setVisibility(View.VISIBLE);
            } else {
                holder.discountView.setVisibility(View.INVISIBLE);
            }
        } else {
            holder.discountView.setVisibility(View.INVISIBLE);
        }

        if (billingPeriod != null) {
            String periodStr = IabStringUtil.getStringByPeriodCycleType(mHostActivity, billingPeriod);
            holder.periodTextView.setText(periodStr);
        } else {
            holder.periodTextView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Inner (non-static) class, so a click can read mSkuList and mListener and change
     * mSelectedIndex on the adapter.
     */
    public class SkuItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView periodTextView;

        public TextView priceTextView;

        // Shows either the per-period unit price or the struck-through original price
        public TextView originOrUnitPriceTextView;

        public TextView discountView;

        public RelativeLayout containerLayout;

        public SkuItemViewHolder(View itemView) {
            super(itemView);
            periodTextView = itemView.findViewById(R.id.tv_period);
            priceTextView = itemView.findViewById(R.id.tv_price);
            originOrUnitPriceTextView = itemView.findViewById(R.id.tv_original_or_unit_price);
            discountView = itemView.findViewById(R.id.tv_discount);
            containerLayout = itemView.findViewById(R.id.rl_container);

            itemView.setOnClickListener(this);
        }

        @SuppressLint("NotifyDataSetChanged")
        @Override
        public void onClick(View v) {
            if (mListener== null || mSkuList == null) {
                return;
            }

            // getBindingAdapterPosition returns NO_POSITION (-1) while the holder is unbound or an
            // update is pending, which the range check below rejects.
            int position = this.getBindingAdapterPosition();
            if (position >= 0 && position < getItemCount()) {
                // The listener is called before mSelectedIndex changes, so during the callback
                // getCurrentItemIndex still reports the previous row.
                mListener.onSkuItemClicked(position, mSkuList.get(position));
                mSelectedIndex = position;
                // A full refresh rebinds every row, which clears the old row's border as well as
                // drawing the new one.
                notifyDataSetChanged();
            }
        }
    }

    public interface SkuListAdapterListener {
        void onSkuItemClicked(int position, Sku sku);
    }
}
