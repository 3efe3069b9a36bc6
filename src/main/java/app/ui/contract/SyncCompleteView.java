/*
 * Presenter contract with one argument-free completion callback.
 */
package app.ui.contract;

import app.mvp.base.Presenter;

public interface SyncCompleteView extends Presenter {

    void onSyncComplete();
}
