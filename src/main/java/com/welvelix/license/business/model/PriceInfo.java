/*
 * Holds a price as a currency code plus an amount, and builds a display string once from the
 * currency symbol and the amount rounded to two decimals. The Currency object is looked up lazily
 * on first use and cached in mCurrency, which getCurrencySymbol and getCurrency share.
 */
package com.welvelix.license.business.model;

import androidx.annotation.NonNull;

import java.text.DecimalFormat;
import java.util.Currency;

/**
 * 价格信息
 */

public class PriceInfo {
    private final String mCurrencyCode;
    private final double mValue;
    private final String mDisplayPrice;
    private Currency mCurrency;

    public PriceInfo(String currencyCode, double value) {
        mValue = value;
        mCurrencyCode = currencyCode;
        // 保留两位小数
        mDisplayPrice = getCurrencySymbol() + new DecimalFormat("0.00").format(value);
    }

    public String getCurrencySymbol() {
        if (mCurrency == null) {
            mCurrency = Currency.getInstance(mCurrencyCode);
        }
        // getSymbol() follows the default locale, so the same currency code can show a different
        // symbol on different devices.
        return mCurrency.getSymbol();
    }

    public String getCurrencyCode() {
        return mCurrencyCode;
    }

    public Currency getCurrency() {
        if (mCurrency == null) {
            mCurrency = Currency.getInstance(getCurrencyCode());
        }
        return mCurrency;
    }

    public double getValue() {
        return mValue;
    }

    public String getDisplayPrice() {
        return mDisplayPrice;
    }

    @NonNull
    @Override
    public String toString() {
        return "PriceInfo{" +
                "mCurrencyCode='" + mCurrencyCode + '\'' +
                ", mValue=" + mValue +
                ", mDisplayPrice='" + mDisplayPrice + '\'' +
                ", mCurrency=" + mCurrency +
                '}';
    }
}
