/*
 * A mutable parameter object for a license refresh. It carries flags for forcing a refresh,
 * checking for an upgrade and checking by advertising and Firebase ids, along with the SKU group,
 * user type, token and package names. Callers fill the public fields directly. toString lists
 * every field and prints an unset package-name array as "null".
 */
package app.billing;

import androidx.annotation.NonNull;

import com.welvelix.license.business.model.UserType;

import java.util.Arrays;

public final class RefreshLicenseParam {
    public boolean forceRefresh;
    public boolean checkUpgrade;
    public boolean shouldCheckLicenseByAdidAndFirebaseId;
    public String skuGroup;
    public UserType userType;
    public String userToken;
    public String packageName;
    public String[] otherPackageNames;

    public RefreshLicenseParam() {
    }

    @NonNull
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("RefreshLicenseParam{");
        sb.append("forceRefresh=").append(this.forceRefresh);
        sb.append(", checkUpgrade=").append(this.checkUpgrade);
        sb.append(", shouldCheckLicenseByAdidAndFirebaseId=").append(this.shouldCheckLicenseByAdidAndFirebaseId);
        sb.append(", skuGroup='").append(this.skuGroup).append('\'');
        sb.append(", userType=").append(this.userType);
        sb.append(", userToken='").append(this.userToken).append('\'');
        sb.append(", packageName='").append(this.packageName).append('\'');
        sb.append(", otherPackageNames=").append(Arrays.toString(this.otherPackageNames));
        sb.append('}');
        return sb.toString();
    }
}
