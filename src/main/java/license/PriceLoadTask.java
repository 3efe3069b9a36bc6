/*
 * Runnable that finishes a successful price load on the view. It hides the loading indicator,
 * shows the loaded items with the purchase check result, and, only when shouldReload is set, asks
 * the callback's presenter to restore the license with false.
 */
package license;

import app.billing.PurchaseCheckResult;
import app.view.contract.BaseView;

import java.util.ArrayList;

public final class PriceLoadTask implements Runnable {
    public final PriceLoadListener callback;
    public final BaseView fragment;
    public final PurchaseCheckResult listener;
    public final boolean shouldReload;
    public final ArrayList items;

    public PriceLoadTask(PriceLoadListener priceLoadListener, BaseView view, ArrayList items, PurchaseCheckResult result, boolean shouldReload) {
        this.callback = priceLoadListener;
        this.fragment = view;
        this.items = items;
        this.listener = result;
        this.shouldReload = shouldReload;
    }

    @Override
    public final void run() {
        this.fragment.hideLoading();
        this.fragment.showList(this.items, this.listener);
        if (this.shouldReload) {
            this.callback.presenter.restoreLicense(false);
        }
    }
}
