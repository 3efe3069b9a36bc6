package com.selsarel.main.ui.view.callback;

/**
 * Callbacks for the accelerate actions
 */
public interface AccelerateCallback {
    /**
     * Click on Accelerate
     */
    void onAccelerateClick();

    /**
     * Click Upgrade
     */
    void onUpgradeClick();
}
