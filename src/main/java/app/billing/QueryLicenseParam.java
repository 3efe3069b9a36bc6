/*
 * A mutable parameter object for a license query. Callers set the public fields directly, with no
 * validation. toString prints every field, including the token values, for logging.
 */
package app.billing;

import androidx.annotation.NonNull;

import java.util.Arrays;

public final class QueryLicenseParam {
    public String userToken;
    public boolean useAdidAndFirebaseId;
    public String purchaseToken;
    public String skuGroup;
    public String packageName;
    public String[] otherPackageNames;

    public QueryLicenseParam() {
    }

    @NonNull
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("QueryLicenseParam{");
        sb.append("mUserToken='").append(this.userToken).append('\'');
        sb.append(", mUseAdidAndFirebaseId=").append(this.useAdidAndFirebaseId);
        sb.append(", mPurchaseToken='").append(this.purchaseToken).append('\'');
        sb.append(", mSkuGroup='").append(this.skuGroup).append('\'');
        sb.append(", mPackageName='").append(this.packageName).append('\'');
        // Arrays.toString prints "null" for an unset array instead of throwing.
        sb.append(", mOtherPackageNames=").append(Arrays.toString(this.otherPackageNames));
        sb.append('}');
        return sb.toString();
    }
}
