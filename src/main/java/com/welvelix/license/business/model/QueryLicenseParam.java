/*
 * Carries the inputs for one license query: a user token, a purchase token, an SKU group, the main
 * and other package names, and a flag for whether to use the advertising and Firebase IDs.
 * newBuilder returns a PurchaseQueryParamBuilder whose setters write directly into one instance.
 * build() returns that instance, and the getters hand back the stored values unchanged. Fields
 * that are never set stay null or false.
 */
package com.welvelix.license.business.model;

import androidx.annotation.NonNull;

import java.util.Arrays;

public class QueryLicenseParam {
    private String mUserToken;
    // 是否使用广告ID和Firebase ID
    private boolean mUseAdidAndFirebaseId;
    private String mPurchaseToken;

    private String mSkuGroup;

    // 包名
    private String mPackageName;

    // 其他的包名
    private String[] mOtherPackageNames;

    @NonNull
    @Override
    public String toString() {
        return "QueryLicenseParam{" +
                "mUserToken='" + mUserToken + '\'' +
                ", mUseAdidAndFirebaseId=" + mUseAdidAndFirebaseId +
                ", mPurchaseToken='" + mPurchaseToken + '\'' +
                ", mSkuGroup='" + mSkuGroup + '\'' +
                ", mPackageName='" + mPackageName + '\'' +
                ", mOtherPackageNames=" + Arrays.toString(mOtherPackageNames) +
                '}';
    }

    public static PurchaseQueryParamBuilder newBuilder() {
        return new PurchaseQueryParamBuilder();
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

    /**
     * Returns the stored array itself, so changes made by the caller change this parameter object.
     */
    public String[] getOtherPackageNames() {
        return mOtherPackageNames;
    }

    public boolean isUseAdidAndFirebaseId() {
        return mUseAdidAndFirebaseId;
    }

    public String getSkuGroup() {
        return mSkuGroup;
    }

    /**
     * Each builder owns one QueryLicenseParam, and build() returns that same object every time.
     * Setter calls after build() change the parameter already handed out, so take a fresh builder
     * from newBuilder() for each query.
     */
    public static class PurchaseQueryParamBuilder {
        private final QueryLicenseParam mParam = new QueryLicenseParam();

        public PurchaseQueryParamBuilder packageName(String packageName) {
            mParam.mPackageName = packageName;
            return this;
        }

        public PurchaseQueryParamBuilder skuGroup(String skuGroup) {
            mParam.mSkuGroup = skuGroup;
            return this;
        }

        public PurchaseQueryParamBuilder otherPackageNames(String[] otherPackageNames) {
            // The array is stored as given, without a copy.
            mParam.mOtherPackageNames = otherPackageNames;
            return this;
        }

        public PurchaseQueryParamBuilder userToken(String userToken) {
            mParam.mUserToken = userToken;
            return this;
        }

        public PurchaseQueryParamBuilder useAdidAndFirebaseId(boolean useAdidAndFirebaseId) {
            mParam.mUseAdidAndFirebaseId = useAdidAndFirebaseId;
            return this;
        }

        public PurchaseQueryParamBuilder purchaseToken(String purchaseToken) {
            mParam.mPurchaseToken = purchaseToken;
            return this;
        }

        public QueryLicenseParam build() {
            return mParam;
        }
    }
}
