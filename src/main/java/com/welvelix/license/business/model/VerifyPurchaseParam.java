/*
 * Holds the fields of a purchase verification request and converts them to and from a flat JSON
 * object. The builder writes through the public setters into one instance, which build() returns
 * as is. toJsonString() and parse() cover only package name, user token, purchase token, SKU type
 * and SKU id, so the order id lives only in memory and is lost in a JSON round trip.
 */
package com.welvelix.license.business.model;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单校验请求的参数
 */
public class VerifyPurchaseParam {

    /**
     * JSON keys; the SKU type is written under LICENSE_TYPE, matching the builder's licenseType()
     * name.
     */
    private static final String KEY_PACKAGE_NAME = "PACKAGE_NAME";
    private static final String KEY_LICENSE_TYPE = "LICENSE_TYPE";
    private static final String KEY_PURCHASE_TOKEN = "PURCHASE_TOKEN";
    private static final String KEY_USER_TOKEN = "USER_TOKEN";
    private static final String KEY_SKU_ID = "SKU_ID";

    private String mPackageName;
    private String mUserToken;
    private String mPurchaseToken;
    private String mSkuId;
    private SkuType mSkuType;
    private String mOrderId;

    public static VerifyPurchaseParamBuilder newBuilder() {
        return new VerifyPurchaseParamBuilder();
    }

    /**
     * 订单校验请求的参数构建器
     */
    public static class VerifyPurchaseParamBuilder {
        private final VerifyPurchaseParam mParam = new VerifyPurchaseParam();

        public VerifyPurchaseParamBuilder packageName(String packageName) {
            mParam.setPackageName(packageName);
            return this;
        }

        public VerifyPurchaseParamBuilder userToken(String userToken) {
            mParam.setUserToken(userToken);
            return this;
        }

        public VerifyPurchaseParamBuilder skuId(String skuId) {
            mParam.setSkuId(skuId);
            return this;
        }

        public VerifyPurchaseParamBuilder purchaseToken(String purchaseToken) {
            mParam.setPurchaseToken(purchaseToken);
            return this;
        }

        public VerifyPurchaseParamBuilder orderId(String orderId) {
            mParam.setOrderId(orderId);
            return this;
        }

        public VerifyPurchaseParamBuilder licenseType(SkuType licenseType) {
            mParam.setPurchaseType(licenseType);
            return this;
        }

        public VerifyPurchaseParam build() {
            return mParam;
        }
    }

    public String getPurchaseToken() {
        return mPurchaseToken;
    }

    public String getUserToken() {
        return mUserToken;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public String getSkuId() {
        return mSkuId;
    }

    public void setSkuId(String skuId) {
        mSkuId = skuId;
    }

    public void setPackageName(String packageName) {
        mPackageName = packageName;
    }

    public void setUserToken(String userToken) {
        mUserToken = userToken;
    }

    public void setPurchaseToken(String purchaseToken) {
        mPurchaseToken = purchaseToken;
    }

    public SkuType getSkuType() {
        return mSkuType;
    }

    /**
     * Named for the purchase type, but stores the SKU type that getSkuType() and the LICENSE_TYPE
     * key use.
     */
    public void setPurchaseType(SkuType licenseType) {
        mSkuType = licenseType;
    }

    public String getOrderId() {
        return mOrderId;
    }

    public void setOrderId(String orderId) {
        mOrderId = orderId;
    }


    /**
     * Requires a SKU type: with none set, getName() throws NullPointerException. For the other
     * fields, org.json's put() drops a key whose value is null, so unset fields are absent from
     * the output.
     */
    public String toJsonString() {
        JSONObject object = new JSONObject();
        try {
            object.put(KEY_PACKAGE_NAME, mPackageName);
            object.put(KEY_USER_TOKEN, mUserToken);
            object.put(KEY_PURCHASE_TOKEN, mPurchaseToken);
            object.put(KEY_LICENSE_TYPE, mSkuType.getName());
            object.put(KEY_SKU_ID, mSkuId);
            return object.toString();
        } catch (JSONException e) {
            // JSONException is wrapped in an unchecked exception so callers need no throws clause.
            throw new RuntimeException(e);
        }
    }

    /**
     * Throws a RuntimeException wrapping JSONException for malformed text, and
     * IllegalArgumentException from SkuType.nameOf when LICENSE_TYPE is missing or unknown.
     */
    public static VerifyPurchaseParam parse(String jsonString) {
        try {
            JSONObject object = new JSONObject(jsonString);
            VerifyPurchaseParam param = new VerifyPurchaseParam();
            // optString yields an empty string for missing keys, so a field that was null before
            // toJsonString() comes back as "" rather than null.
            param.mPackageName = object.optString(KEY_PACKAGE_NAME);
            param.mUserToken = object.optString(KEY_USER_TOKEN);
            param.mPurchaseToken = object.optString(KEY_PURCHASE_TOKEN);
            param.mSkuType = SkuType.nameOf(object.optString(KEY_LICENSE_TYPE));
            param.mSkuId = object.optString(KEY_SKU_ID);
            // The order id stays null on parsed instances.
            return param;
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    @NonNull
    @Override
    public String toString() {
        return "VerifyPurchaseParam{" +
                "mPackageName='" + mPackageName + '\'' +
                ", mUserToken='" + mUserToken + '\'' +
                ", mPurchaseToken='" + mPurchaseToken + '\'' +
                ", mSkuId='" + mSkuId + '\'' +
                ", mSkuType=" + mSkuType +
                '}';
    }
}
