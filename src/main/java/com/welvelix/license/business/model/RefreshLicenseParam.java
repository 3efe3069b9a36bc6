/*
 * Carries the options for a license refresh request: force and upgrade flags, an ADID/Firebase-id
 * check flag, SKU group, user type and token, and package names. Instances are made only through
 * RefreshLicenseParamBuilder, whose setters write straight into one private instance. build()
 * fills in the current app's package name when none was given and returns that same instance, so
 * setters called after build() still change the built object.
 */
package com.welvelix.license.business.model;

import androidx.annotation.NonNull;

import com.welvelix.common.AppContext;

import java.util.Arrays;

public class RefreshLicenseParam {

    private boolean forceRefresh;
    private boolean checkUpgrade;
    private boolean shouldCheckLicenseByAdidAndFirebaseId;
    /**
     * Defaults hold unless the builder overrides them: SKU group "default" and an anonymous user;
     * the boolean flags start false and the token is null.
     */
    private String skuGroup = "default";
    private UserType userType = UserType.ANONYMOUS;
    private String userToken;
    private String packageName;
    /**
     * Kept as the exact array passed to the builder, with no copy, so the caller and
     * getOtherPackageNames() share it.
     */
    private String[] otherPackageNames;


    public static RefreshLicenseParamBuilder newBuilder() {
        return new RefreshLicenseParamBuilder();
    }

    public boolean isForceRefresh() {
        return forceRefresh;
    }

    public boolean isCheckUpgrade() {
        return checkUpgrade;
    }

    public boolean shouldCheckLicenseUpgradeByAdidAndFirebaseId() {
        return shouldCheckLicenseByAdidAndFirebaseId;
    }

    public String getSkuGroup() {
        return skuGroup;
    }

    public UserType getUserType() {
        return userType;
    }

    public String getUserToken() {
        return userToken;
    }

    public String getPackageName() {
        return packageName;
    }

    public String[] getOtherPackageNames() {
        return otherPackageNames;
    }

    @NonNull
    @Override
    public String toString() {
        // Arrays.toString prints the array's elements, or "null" when no other package names were
        // set.
        return "RefreshLicenseParam{" +
                "forceRefresh=" + forceRefresh +
                ", checkUpgrade=" + checkUpgrade +
                ", shouldCheckLicenseByAdidAndFirebaseId=" + shouldCheckLicenseByAdidAndFirebaseId +
                ", skuGroup='" + skuGroup + '\'' +
                ", userType=" + userType +
                ", userToken='" + userToken + '\'' +
                ", packageName='" + packageName + '\'' +
                ", otherPackageNames=" + Arrays.toString(otherPackageNames) +
                '}';
    }

    public static class RefreshLicenseParamBuilder {
        /**
         * The single instance that every builder call mutates; build() returns it rather than a
         * copy.
         */
        private final RefreshLicenseParam mParam = new RefreshLicenseParam();

        public RefreshLicenseParamBuilder forceRefresh(boolean forceRefresh) {
            mParam.forceRefresh = forceRefresh;
            return this;
        }

        public RefreshLicenseParamBuilder checkUpgrade(boolean checkUpgrade) {
            mParam.checkUpgrade = checkUpgrade;
            return this;
        }

        public RefreshLicenseParamBuilder shouldCheckLicenseByAdidAndFirebaseId(boolean shouldCheck) {
            mParam.shouldCheckLicenseByAdidAndFirebaseId = shouldCheck;
            return this;
        }

        public RefreshLicenseParamBuilder skuGroup(String skuGroup) {
            mParam.skuGroup = skuGroup;
            return this;
        }

        public RefreshLicenseParamBuilder userType(UserType userType) {
            mParam.userType = userType;
            return this;
        }

        public RefreshLicenseParamBuilder userToken(String userToken) {
            mParam.userToken = userToken;
            return this;
        }

        public RefreshLicenseParamBuilder packageName(String packageName) {
            mParam.packageName = packageName;
            return this;
        }

        public RefreshLicenseParamBuilder otherPackageNames(String[] packageName) {
            mParam.otherPackageNames = packageName;
            return this;
        }

        public RefreshLicenseParam build() {
            // Resolved lazily at build time from AppContext, so a package name set explicitly,
            // even an empty string, is kept as is.
            if (mParam.packageName == null) {
                mParam.packageName = AppContext.get().getPackageName();
            }

            return mParam;
        }
    }
}
