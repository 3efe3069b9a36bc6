/*
 * Runnable that reports a failed license refresh by calling the callback's onFailure with the
 * stored result code, SKU group and a null third argument.
 */
package app.license;

import app.callback.StatusCallback;

public final class LicenseCallbackTask implements Runnable {

    public final StatusCallback callback;
    public final String skuGroup;
    public final int resultCode;

    public LicenseCallbackTask(int resultCode, String skuGroup, StatusCallback callback) {
        this.callback = callback;
        this.skuGroup = skuGroup;
        this.resultCode = resultCode;
    }

    @Override
    public final void run() {
        callback.onFailure(resultCode, skuGroup, null);
    }
}
