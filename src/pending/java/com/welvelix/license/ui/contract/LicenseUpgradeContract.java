/*
 * MVP contract between a license-upgrade screen and its presenter. The presenter loads the sku
 * list for a group, refreshes the license and starts purchases. It reports back through paired
 * show and dismiss calls for price loading, purchase preparation, purchase confirmation and
 * license refresh, plus result callbacks for price lists, upgrades, downgrades, pauses,
 * already-owned skus and failures. Default methods let a view leave the user token and other
 * package names null, the sku group as "default" and the user type as ANONYMOUS.
 */
package com.welvelix.license.ui.contract;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.mvp.base.Presenter;
import com.welvelix.common.ui.mvp.view.ViewWithPresenter;
import com.welvelix.license.business.model.DowngradeType;
import com.welvelix.license.business.model.PurchaseData;
import com.welvelix.license.business.model.PurchaseError;
import app.billing.Sku;
import com.welvelix.license.business.model.SkuListSummary;
import com.welvelix.license.business.model.SkuType;
import com.welvelix.license.business.model.UserType;
import com.welvelix.license.ui.model.LoadPriceError;
import com.welvelix.license.ui.model.RefreshLicenseError;

import java.util.List;

public interface LicenseUpgradeContract {
    @SuppressWarnings("unused")
    interface V extends ViewWithPresenter {
        // 购买的场景
        @Nullable
        String getPurchaseScene();

        default String getUserToken() {
            return null;
        }

        /**
         * Views that do not override this work with the "default" sku group.
         */
        default String getSkuGroup() {
            return "default";
        }

        default UserType getUserType() {
            return UserType.ANONYMOUS;
        }

        default String[] getOtherPackageNames() {
            return null;
        }

        void showNoNetworkMessage();

        /**
         * The summary accompanies the list so the view can render both together.
         */
        void showPriceList(List<Sku> skuList, SkuListSummary summary);

        void showLicenseUpgradedPrompt(SkuType skuType);

        void showDowngradePrompt(String sku, DowngradeType type, String pausedSubsProductId);

        void showPurchaseFailed(@NonNull PurchaseError purchaseError);

        void showRefreshingLicense();

        void dismissRefreshingLicense();

        void showLicensePaused(String productId);

        /**
         * Context the presenter uses for resources and billing calls tied to this screen.
         */
        Context getContext();

        void showProView(PurchaseData purchaseData);

        void showPreparingPurchase();

        void dismissPreparingPurchase();

        void showConfirmingPurchase();

        void dismissConfirmingPurchase();

        void showLoadingPriceView();

        void dismissLoadingPriceView();

        void showRefreshLicenseFailed(RefreshLicenseError error);

        void showNoProPurchasedMessage();

        void showLoadingPriceFailed(LoadPriceError loadPriceError);

        void showSkuAlreadyPurchased(String skuName);
    }

    @SuppressWarnings("unused")
    interface P extends Presenter {
        /**
         * The skuGroup passed here selects which sku list is loaded; getSkuGroup on the view
         * supplies a default of "default".
         */
        void loadData(String skuGroup, boolean refreshPrice);

        void refreshLicense(boolean needShowUi);

        /**
         * The chosen sku comes from the list previously delivered through showPriceList.
         */
        void startPurchase(@NonNull Sku sku);
    }
}
