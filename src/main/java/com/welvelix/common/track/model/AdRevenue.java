/*
 * Holds one ad revenue record as public mutable fields. Instances can only come from the nested
 * Builder, because the constructor is private. Each Builder setter writes straight into a single
 * AdRevenue that the Builder created up front, then returns the Builder for chaining. build()
 * hands back that same object rather than a copy.
 */
package com.welvelix.common.track.model;

import android.os.Bundle;

import androidx.annotation.NonNull;

public class AdRevenue {
    public static final String MEDIATION_ADMOB = "admob";
    public static final String MEDIATION_MAX = "max";

    public String mediation;
    public String currency;
    public double revenue;
    public String network;
    public String adUnit;
    public String placement;
    public String countryCode;
    public String adType;
    public String scene;
    public String from;
    public String impressionId;
    public String precision;
    /**
     * Starts as an empty Bundle so addExtra can merge into it without a null check. String fields
     * that are never set stay null, and revenue stays 0.0.
     */
    public Bundle extra = new Bundle();

    private AdRevenue() {
    }

    @NonNull
    @Override
    public String toString() {
        // Prints every field, with string values quoted and null shown as null; extra is printed
        // through Bundle's own text form.
        return "AdRevenue{" +
                "mediation='" + mediation + '\'' +
                ", currency='" + currency + '\'' +
                ", revenue=" + revenue +
                ", network='" + network + '\'' +
                ", adUnit='" + adUnit + '\'' +
                ", placement='" + placement + '\'' +
                ", countryCode='" + countryCode + '\'' +
                ", adType='" + adType + '\'' +
                ", scene='" + scene + '\'' +
                ", from='" + from + '\'' +
                ", impressionId='" + impressionId + '\'' +
                ", precision='" + precision + '\'' +
                ", extra=" + extra +
                '}';
    }

    public static class Builder {
        /**
         * This is the only instance the Builder fills. Calling a setter after build() changes the
         * object already returned, and a second build() returns the same object.
         */
        private final AdRevenue mAdRevenue;

        public Builder() {
            mAdRevenue = new AdRevenue();
        }

        public Builder setMediation(String mediation) {
            mAdRevenue.mediation = mediation;
            return this;
        }

        public Builder setFrom(String from) {
            mAdRevenue.from = from;
            return this;
        }

        public Builder setImpressionId(String impressionId) {
            mAdRevenue.impressionId = impressionId;
            return this;
        }

        public Builder setCountryCode(String countryCode) {
            mAdRevenue.countryCode = countryCode;
            return this;
        }

        public Builder setNetworkName(String networkName) {
            mAdRevenue.network = networkName;
            return this;
        }

        public Builder setAdUnit(String adUnit) {
            mAdRevenue.adUnit = adUnit;
            return this;
        }

        public Builder setPlacement(String placement) {
            mAdRevenue.placement = placement;
            return this;
        }

        public Builder setAdType(String adType) {
            mAdRevenue.adType = adType;
            return this;
        }

        public Builder setCurrency(String currency) {
            mAdRevenue.currency = currency;
            return this;
        }

        /**
         * No check is made, so any double, including a negative value or NaN, is stored as given.
         */
        public Builder setRevenue(double revenue) {
            mAdRevenue.revenue = revenue;
            return this;
        }

        public Builder setPrecision(String precision) {
            mAdRevenue.precision = precision;
            return this;
        }

        public Builder setScene(String scene) {
            mAdRevenue.scene = scene;
            return this;
        }

        public Builder addExtra(@NonNull Bundle extra) {
            // Merges rather than replaces, so several addExtra calls accumulate. For a key present
            // in both bundles, the value from the later bundle wins.
            mAdRevenue.extra.putAll(extra);
            return this;
        }

        public AdRevenue build() {
            return mAdRevenue;
        }
    }
}
