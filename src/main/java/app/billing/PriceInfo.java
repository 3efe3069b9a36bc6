/*
 * Wraps a currency code and amount and builds a display string once in the constructor, as the
 * currency symbol followed by the amount with two decimals.
 */
package app.billing;

import androidx.annotation.NonNull;

import java.text.DecimalFormat;
import java.util.Currency;

public final class PriceInfo {
    @NonNull
    public final String currencyCode;
    public final double value;
    @NonNull
    public final String displayPrice;
    public Currency currency;

    public PriceInfo(@NonNull String currencyCode, double value) {
        this.value = value;
        this.currencyCode = currencyCode;

        StringBuilder sb = new StringBuilder();
        // currency is always null at this point, so the Currency is looked up from the code; an
        // unknown code makes Currency.getInstance throw IllegalArgumentException.
        if (currency == null) {
            currency = Currency.getInstance(currencyCode);
        }

        // Both the symbol and the decimal separator follow the default locale. For example, USD
        // with 4.5 gives "4.50" and in a US locale the display price "$4.50".
        String valueStr = new DecimalFormat("0.00").format(value);
        sb.append(currency.getSymbol()).append(valueStr);
        this.displayPrice = sb.toString();
    }

    @NonNull
    public String getCurrencyCode() {
        return this.currencyCode;
    }

    public double getValue() {
        return this.value;
    }

    @NonNull
    public String getDisplayPrice() {
        return this.displayPrice;
    }

    @NonNull
    @Override
    public String toString() {
        return "PriceInfo{mCurrencyCode='" + this.currencyCode + "', mValue=" + this.value + ", mDisplayPrice='" + this.displayPrice + "', mCurrency=" + this.currency + '}';
    }
}
