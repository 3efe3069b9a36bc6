/*
 * Wraps a JSON object describing one purchase and reads each field from it on demand, while
 * Builder assembles that JSON from typed setters. The getters use the opt* methods, so a missing
 * key gives an empty string, false or 0 instead of throwing. Builder writes timestamps exactly as
 * given, and the getters multiply them by 1000, so they are stored in seconds and read back in
 * milliseconds. isExpired compares the expiry with the current clock. equals and hashCode both
 * delegate to the wrapped JSONObject.
 */
package com.welvelix.license.business.model;

import androidx.annotation.NonNull;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Purchase Data
 */
public class PurchaseData {
    /**
     * These key names are shared by the getters and Builder, so renaming one changes the JSON
     * format that both sides write and read.
     */
    private static final String JSON_KEY_TYPE = "type";
    private static final String JSON_KEY_PACKAGE_NAME = "package_name";
    private static final String JSON_KEY_IS_RENEWABLE = "is_renewable";
    private static final String JSON_KEY_IS_CONSUMABLE = "is_consumable";
    private static final String JSON_KEY_SKU_ID = "sku_id";
    private static final String JSON_KEY_SKU_GROUP = "sku_group";

    private static final String JSON_KEY_IS_ACTIVE = "is_active";
    private static final String JSON_KEY_PURCHASE_TIMESTAMP = "purchase_timestamp";
    private static final String JSON_KEY_EXPIRE_TIMESTAMP = "expires_timestamp";
    private static final String JSON_KEY_IS_IN_FREE_TRIAL = "is_in_free_trial";
    private static final String JSON_KEY_IS_IN_AUTO_RENEWING = "is_in_auto_renewing";
    private static final String JSON_KEY_IS_PAUSED = "is_paused";

    /**
     * Stored as passed in and read on every getter call, so later edits to this JSONObject show up
     * in the getters.
     */
    private final JSONObject mJsonObject;

    public PurchaseData(@NonNull JSONObject jsonObject) {
        mJsonObject = jsonObject;
    }

    public JSONObject getJsonObject() {
        return mJsonObject;
    }

    public SkuType getSkuType() {
        // A missing type key passes an empty string to SkuType.nameOf.
        return SkuType.nameOf(mJsonObject.optString(JSON_KEY_TYPE));
    }

    public String getPackageName() {
        return mJsonObject.optString(JSON_KEY_PACKAGE_NAME);
    }

    public boolean isRenewable() {
        return mJsonObject.optBoolean(JSON_KEY_IS_RENEWABLE);
    }

    public String getSkuId() {
        return mJsonObject.optString(JSON_KEY_SKU_ID);
    }

    public String getSkuGroup() {
        return mJsonObject.optString(JSON_KEY_SKU_GROUP);
    }

    public boolean isActive() {
        return mJsonObject.optBoolean(JSON_KEY_IS_ACTIVE);
    }

    public long getPurchaseTime() {
        // Converts seconds to milliseconds, so a stored 60 returns 60000. A missing key returns 0.
        return mJsonObject.optLong(JSON_KEY_PURCHASE_TIMESTAMP) * 1000L;
    }

    public long getExpireTime() {
        // Same seconds-to-milliseconds scaling. A missing expiry returns 0.
        return mJsonObject.optLong(JSON_KEY_EXPIRE_TIMESTAMP) * 1000L;
    }

    public boolean isInFreeTrial() {
        return mJsonObject.optBoolean(JSON_KEY_IS_IN_FREE_TRIAL);
    }

    public boolean isInAutoRenewing() {
        return mJsonObject.optBoolean(JSON_KEY_IS_IN_AUTO_RENEWING);
    }

    public boolean isPaused() {
        return mJsonObject.optBoolean(JSON_KEY_IS_PAUSED);
    }

    public boolean isConsumable() {
        return mJsonObject.optBoolean(JSON_KEY_IS_CONSUMABLE);
    }

    @NonNull
    @Override
    public String toString() {
        return mJsonObject.toString();
    }

    /**
     * Returns true only when the current time is strictly later than the expiry; at exactly the
     * expiry millisecond it is still false. With no expiry key the expiry is 0, so the result is
     * true.
     */
    public boolean isExpired() {
        long expireTime = getExpireTime();
        long now = System.currentTimeMillis();
        long span = now - expireTime;
        return span > 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        PurchaseData that = (PurchaseData) o;
        // Equality is decided by JSONObject's own equals, and hashCode below uses the same object,
        // so the two stay consistent.
        return Objects.equals(mJsonObject, that.mJsonObject);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(mJsonObject);
    }

    /**
     * All setters write into one JSONObject, and build() wraps that same object without copying
     * it. Setter calls made after build() therefore also change the PurchaseData that build()
     * already returned.
     */
    public static final class Builder {
        JSONObject mJSONObject = new JSONObject();

        public Builder purchaseType(SkuType skuType) {
            // Stores skuType.getName(), the form that getSkuType later passes to SkuType.nameOf. A
            // null skuType throws NullPointerException here.
            putString(JSON_KEY_TYPE, skuType.getName());
            return this;
        }

        public Builder packageName(String packageName) {
            putString(JSON_KEY_PACKAGE_NAME, packageName);
            return this;
        }

        public Builder isRenewable(boolean renewable) {
            putBoolean(JSON_KEY_IS_RENEWABLE, renewable);
            return this;
        }

        public Builder isConsumable(boolean consumable) {
            putBoolean(JSON_KEY_IS_CONSUMABLE, consumable);
            return this;
        }

        public Builder skuId(String skuId) {
            putString(JSON_KEY_SKU_ID, skuId);
            return this;
        }

        public Builder skuGroup(String skuGroup) {
            putString(JSON_KEY_SKU_GROUP, skuGroup);
            return this;
        }

        public Builder isActive(boolean active) {
            putBoolean(JSON_KEY_IS_ACTIVE, active);
            return this;
        }

        public Builder purchaseTimestamp(long purchaseTimestamp) {
            // Pass seconds here, because getPurchaseTime multiplies the stored value by 1000.
            putLong(JSON_KEY_PURCHASE_TIMESTAMP, purchaseTimestamp);
            return this;
        }

        public Builder expireTimestamp(long expireTimestamp) {
            // Pass seconds here, because getExpireTime and isExpired multiply the stored value by
            // 1000.
            putLong(JSON_KEY_EXPIRE_TIMESTAMP, expireTimestamp);
            return this;
        }

        public Builder isInFreeTrial(boolean inFreeTrial) {
            putBoolean(JSON_KEY_IS_IN_FREE_TRIAL, inFreeTrial);
            return this;
        }

        public Builder isInAutoRenewing(boolean inAutoRenewing) {
            putBoolean(JSON_KEY_IS_IN_AUTO_RENEWING, inAutoRenewing);
            return this;
        }

        public Builder isPaused(boolean paused) {
            putBoolean(JSON_KEY_IS_PAUSED, paused);
            return this;
        }

        public PurchaseData build() {
            return new PurchaseData(mJSONObject);
        }

        /**
         * The keys are constants and the values are not numbers, so JSONObject.put has no case
         * here that throws, and the checked exception is rewrapped unchecked. A null value removes
         * the key, so the matching getter then returns an empty string.
         */
        private void putString(String key, String value) {
            try {
                mJSONObject.put(key, value);
            } catch (JSONException e) {
                // impossible
                throw new RuntimeException(e);
            }
        }

        private void putBoolean(String key, boolean value) {
            try {
                mJSONObject.put(key, value);
            } catch (JSONException e) {
                // impossible
                throw new RuntimeException(e);
            }
        }

        /**
         * The timestamp is put as given, with no unit conversion; the getters apply the ×1000.
         */
        private void putLong(String key, long value) {
            try {
                mJSONObject.put(key, value);
            } catch (JSONException e) {
                // impossible
                throw new RuntimeException(e);
            }
        }
    }
}
