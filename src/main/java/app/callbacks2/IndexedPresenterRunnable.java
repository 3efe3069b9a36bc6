/*
 * Runnable that shares a file, whatever its id. It takes a bottom-menu presenter, a host view and
 * a file path, and passes the host's current context and the path to the static share helper.
 * Nothing is returned, and no result comes back to the caller.
 */
package app.callbacks2;

import android.content.Context;

import com.selsarel.main.ui.presenter.BaseLocalBottomMenuPresenter;

import app.download.callback.VaultFileShareHelper;
import app.view.callback.HostView;

public final class IndexedPresenterRunnable implements Runnable {
    public final int id;
    public final Object first;
    public final Object second;
    public final Object third;

    public IndexedPresenterRunnable(Object first, Object second, Object third, int i) {
        this.id = i;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final void run() {
        switch (this.id) {
            // The InMobi SDK half merged in here (id 0) is created nowhere: dropped.
            default:
                BaseLocalBottomMenuPresenter baseLocalBottomMenuPresenter = (BaseLocalBottomMenuPresenter) this.first;
                HostView hostView = (HostView) this.second;
                // third must be a String path, or this cast throws ClassCastException.
                String filePath = (String) this.third;
                // The presenter's data manager is read, but the share goes through the static
                // postShare, so only the context and path reach it.
                VaultFileShareHelper vaultFileShareHelper = baseLocalBottomMenuPresenter.dataManager;
                // The context is read when the runnable runs, not when it is built, so hostView
                // must still be non-null by then.
                Context context = hostView.getContext();
                vaultFileShareHelper.getClass();
                VaultFileShareHelper.postShare(context, filePath);
                return;
        }
    }
}
