package com.welvelix.license.business;

import app.license.LicenseManager;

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
}
