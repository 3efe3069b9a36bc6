/*
 * Presenter side of the screen: it starts a purchase, restores the licence and loads the SKU list.
 */
package app.view.contract;

import androidx.annotation.NonNull;

import app.billing.Sku;
import app.mvp.base.Presenter;

public interface ViewContract extends Presenter {
    void purchase(@NonNull Sku sku);

    void restoreLicense(boolean userTriggered);

    void loadSkuList(String skuListJson, boolean refreshIfPro);
}
