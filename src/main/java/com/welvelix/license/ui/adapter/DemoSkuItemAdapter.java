/*
 * Shows a selectable list of billing SKUs in a RecyclerView, one row per Sku with price, billing
 * period, an optional unit price or struck-through original price, a discount badge and offer
 * text. setData() swaps in the list and its SkuListSummary, and binding reads both. The checked
 * radio button comes from the index the user tapped or, until a tap, from the summary's
 * recommended index. A row tap reports the Sku to the listener, records the index and rebinds
 * every row so only the tapped row stays checked.
 */
package com.welvelix.license.ui.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welvelix.license.R;
import com.welvelix.license.business.model.BillingPeriod;
import com.welvelix.license.business.model.BillingPeriod.PeriodType;
import app.billing.PriceInfo;
import app.billing.Sku;
import com.welvelix.license.business.model.SkuListSummary;
import com.welvelix.license.ui.utils.IabStringUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;
import java.util.Locale;

public class DemoSkuItemAdapter extends RecyclerView.Adapter<DemoSkuItemAdapter.SkuItemViewHolder> {
    protected Activity mHostActivity;
    protected List<Sku> mSkuList;
    protected SkuListSummary mItemInfoListSummary = null;
    private final SkuListAdapterListener mListener;
    /**
     * Index of the row the user last tapped; it stays -1 until the first tap, and until then the
     * recommended index decides the checked row.
     */
    private int mSelectedIndex = -1;

    public DemoSkuItemAdapter(Activity activity, SkuListAdapterListener listener) {
        mHostActivity = activity;
        mSkuList = new ArrayList<>();
        mListener = listener;
    }

    /**
     * Replaces references only and does not notify the adapter, so rows refresh only after a later
     * notify or rebind.
     */
    public void setData(List<Sku> skuList, SkuListSummary itemInfoListSummary) {
        mSkuList = skuList;
        mItemInfoListSummary = itemInfoListSummary;
    }

    @NonNull
    @Override
    public SkuItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mHostActivity).inflate(R.layout.item_sku_demo, parent, false);
        return new SkuItemViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(@NonNull SkuItemViewHolder holder, int position) {
        setData(mSkuList.get(position), holder);

        int currSelectedItemIndex = getCurrentItemIndex();
        // Checks a row only for a non-negative index equal to its position; for example, no tap
        // and a recommended index of -1 leave every radio unchecked.
        holder.radioButton.setChecked(currSelectedItemIndex >= 0 && currSelectedItemIndex == position);
    }

    /**
     * Returns null when there is no summary, the recommended index is negative, or it lies past
     * the end of the current list.
     */
    public Sku getRecommendedIabSku() {
        Sku result = null;
        if (isRecommendItemIndexValid()) {
            int index = mItemInfoListSummary.getRecommendSkuIndex();
            if (index >= 0 && mSkuList != null && mSkuList.size() > index) {
                result = mSkuList.get(index);
            }
        }
        return result;
    }

    private boolean isRecommendItemIndexValid() {
        return getRecommendItemIndex() >= 0;
    }

    /**
     * Once mSelectedIndex becomes non-negative, a tap always overrides the recommendation.
     */
    private int getCurrentItemIndex() {
        if (mSelectedIndex >= 0) {
            return mSelectedIndex;
        } else {
            return getRecommendItemIndex();
        }
    }

    private int getRecommendItemIndex() {
        if (mItemInfoListSummary != null) {
            return mItemInfoListSummary.getRecommendSkuIndex();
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
        // Derives the id from the hash of the SKU id, so the same SKU keeps its id across data
        // swaps.
        return mSkuList.get(position).getSkuId().hashCode();
    }

    @SuppressLint("SetTextI18n")
    private void setData(Sku iabSku, @NonNull SkuItemViewHolder itemViewHolder) {
        PriceInfo priceInfo = iabSku.getPriceInfo();
        // Currency.getInstance throws IllegalArgumentException for a currency code it does not
        // recognize.
        Currency currency = java.util.Currency.getInstance(priceInfo.getCurrencyCode());
        BillingPeriod period = iabSku.getBillingPeriod();

        double originPriceValue;
        boolean isPricePerUnitShown = false;

        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        String priceStr = currency.getSymbol() + decimalFormat.format(priceInfo.getValue());
        itemViewHolder.priceTextView.setText(priceStr);
        // Reset on every bind because holders are reused. The two blocks below may each show it
        // again, and the original-price block runs only when no unit price was shown.
        itemViewHolder.originOrUnitPriceTextView.setVisibility(View.GONE);

        // 计算单位价格
        if (mItemInfoListSummary != null && mItemInfoListSummary.shouldShowUnitPrice()) {
            PeriodType pricePerUnitPeriodType;

            if (mItemInfoListSummary != null) {
                pricePerUnitPeriodType = mItemInfoListSummary.getUnitPricePeriodType();
            } else {
                pricePerUnitPeriodType = PeriodType.WEEK;
            }

            // Unit price applies only to finite periods whose type spans more days than the unit
            // period type; a lifetime plan, or a plan whose type is no longer than the unit, shows
            // none.
            if (period != null && period.periodType != PeriodType.LIFETIME
                    && period.periodType.getDays() > pricePerUnitPeriodType.getDays()) {
                isPricePerUnitShown = true;

                BillingPeriod pricePerUnitBillingPeriod = new BillingPeriod(pricePerUnitPeriodType, 1);
                // Price per day times days per unit: if the plan's getPeriodInDays() is 365 and
                // the unit period's is 7, a price of 59.99 gives 59.99 / 365 * 7 ≈ 1.15.
                originPriceValue = priceInfo.getValue() / period.getPeriodInDays() * pricePerUnitBillingPeriod.getPeriodInDays();

                DecimalFormat format = new DecimalFormat("0.00");
                String formattedPrice = currency.getSymbol() + format.format(originPriceValue);
                String pricePerUnitStr = IabStringUtil.convertToPricePerPeriod(mHostActivity, pricePerUnitBillingPeriod, formattedPrice);

                itemViewHolder.originOrUnitPriceTextView.setText("= " + pricePerUnitStr);
                itemViewHolder.originOrUnitPriceTextView.setVisibility(View.VISIBLE);
            }
        }

        // 计算折扣及其展示
        if (iabSku.shouldShowDiscountPercent()) {
            double discountPercent = iabSku.getDiscountPercent();

            // 处理原价显示
            if (!isPricePerUnitShown && (1.0 - discountPercent) > 0.001) {
                // Recovers the pre-discount price: 7.49 at a 0.25 discount gives 7.49 / 0.75 ≈
                // 9.99.
                originPriceValue = priceInfo.getValue() / (1.0 - discountPercent);
                itemViewHolder.originOrUnitPriceTextView.setText(currency.getSymbol()
                        + decimalFormat.format(originPriceValue));
                // Adds the strike-through flag by OR-ing it into the current paint flags, which
                // keeps the other flags.
                itemViewHolder.originOrUnitPriceTextView.getPaint().setFlags(
                        itemViewHolder.originOrUnitPriceTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

                itemViewHolder.originOrUnitPriceTextView.setVisibility(View.VISIBLE);
            }

            // 显示折扣
            if (discountPercent > 0 && discountPercent < 1.0) {
                // discountPercent is a fraction, so 0.25 prints as "25% OFF"; Locale.US keeps the
                // digits and symbols the same across device locales.
                itemViewHolder.discountView.setText(String.format(Locale.US, "%.0f%% OFF", discountPercent * 100.0));
                itemViewHolder.discountView.setVisibility(View.VISIBLE);
            } else {
                itemViewHolder.discountView.setVisibility(View.GONE);
            }
        } else {
            itemViewHolder.discountView.setVisibility(View.GONE);
        }

        // A null billing period marks a one-time in-app SKU, which has no period label.
        if (period != null) {
            String periodTypeName = IabStringUtil.getStringByPeriodCycleType(mHostActivity, period);

            itemViewHolder.periodTextView.setText(periodTypeName);
        } else {    // iap
            itemViewHolder.periodTextView.setVisibility(View.GONE);
        }

        // Empty or null text hides the offer description row.
        String discountText = IabStringUtil.getDiscountOfferTextWithoutBasePrice(itemViewHolder.offerDescView.getContext(), iabSku);
        if (!TextUtils.isEmpty(discountText)) {
            itemViewHolder.offerDescView.setText(discountText);
            itemViewHolder.offerDescView.setVisibility(View.VISIBLE);
        } else {
            itemViewHolder.offerDescView.setVisibility(View.GONE);
        }
    }


    /**
     * SkuItemView的点击响应接口
     */
    public interface SkuListAdapterListener {
        void onSkuItemClicked(int position, Sku sku);
    }

    public class SkuItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView periodTextView; // 订阅时间长度
        public TextView priceTextView; // 订阅价格
        public TextView divideTextView;
        public TextView originOrUnitPriceTextView;
        public TextView discountView; // 折扣
        public RadioButton radioButton;
        public TextView offerDescView; // 首次折扣购买的描述
        public ViewGroup containerLayout;

        public SkuItemViewHolder(View itemView) {
            super(itemView);

            periodTextView = itemView.findViewById(R.id.tv_period);
            priceTextView = itemView.findViewById(R.id.tv_price);
            divideTextView = itemView.findViewById(R.id.tv_divide);
            originOrUnitPriceTextView = itemView.findViewById(R.id.tv_original_or_unit_price);
            discountView = itemView.findViewById(R.id.tv_discount);
            radioButton = itemView.findViewById(R.id.rb_select);
            offerDescView = itemView.findViewById(R.id.tv_first_cycle_discount_desc);
            containerLayout = itemView.findViewById(R.id.container_view);

            itemView.setOnClickListener(this);
            radioButton.setOnClickListener(this);
        }

        @SuppressLint("NotifyDataSetChanged")
        @Override
        public void onClick(View v) {
            // With no listener, a tap does nothing and does not change the selection.
            if (mListener == null) {
                return;
            }

            if (mSkuList == null) {
                return;
            }

            // The position may be NO_POSITION (-1) while the adapter is updating, so out-of-range
            // taps are ignored.
            int position = getBindingAdapterPosition();
            if (position < 0 || position >= getItemCount()) {
                return;
            }

            // The listener runs before mSelectedIndex changes; notifyDataSetChanged() then rebinds
            // all rows so the previously checked radio is cleared.
            mListener.onSkuItemClicked(position, mSkuList.get(getBindingAdapterPosition()));
            mSelectedIndex = position;
            notifyDataSetChanged();
        }
    }
}
