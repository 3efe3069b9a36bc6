package com.welvelix.license.business;

import androidx.annotation.Nullable;

import app.billing.SkuInfo;
import app.license.LicenseManager;
import com.welvelix.license.business.model.PurchaseData;

/**
 * The licence controller as the com.welvelix/com.selsarel classes name it. The app keeps one
 * licence state, the purchases saved by {@link LicenseManager}; this answers from it.
 */
public class ThinkLicenseController {

    private static volatile ThinkLicenseController gInstance;

    private ThinkLicenseController() {
    }

    public static ThinkLicenseController getInstance() {
        if (gInstance == null) {
            synchronized (ThinkLicenseController.class) {
                if (gInstance == null) {
                    gInstance = new ThinkLicenseController();
                }
            }
        }
        return gInstance;
    }

    /**
     * Whether the default SKU group holds an active, verified purchase.
     */
    public boolean isProLicense() {
        return LicenseManager.getInstance().isDefaultLicensed();
    }

    /**
     * The saved purchase of the SKU group, or null when none was saved.
     */
    @Nullable
    public PurchaseData getPurchaseData(String skuGroup) {
        SkuInfo purchase = LicenseManager.getInstance().getPurchase(skuGroup);
        return purchase == null ? null : new PurchaseData(purchase.json);
    }
}
