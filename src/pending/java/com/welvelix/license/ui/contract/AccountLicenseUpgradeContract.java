/*
 * Adds account login to the license upgrade contract: the view shows login with an optional
 * message, and the presenter logs out first.
 */
package com.welvelix.license.ui.contract;

import androidx.annotation.Nullable;

public interface AccountLicenseUpgradeContract {
    interface V extends LicenseUpgradeContract.V {
        void showLogin(@Nullable String loginMessage);
    }

    interface P extends LicenseUpgradeContract.P {
        void logoutAccountAndShowLogin(@Nullable String loginMessage);
    }
}
