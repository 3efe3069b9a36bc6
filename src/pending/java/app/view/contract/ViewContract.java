package app.view.contract;

import androidx.annotation.NonNull;

import app.billing.Sku;
import app.mvp.base.Presenter;

/**
 * View contract for state changes, busy indicators and notices.
 */
public interface ViewContract extends Presenter {
    void onStateChanged(@NonNull Sku sku);

    void setBusy(boolean z);

    void showNotice(String str, boolean z);
}
