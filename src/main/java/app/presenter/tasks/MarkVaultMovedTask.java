/*
 * Finishes a move-into-vault on the album list. It tells the view the move ended, records once in
 * preferences that a vault move happened, and then reloads the presenter's data.
 */
package app.presenter.tasks;

import com.selsarel.main.ui.presenter.DownloadedAlbumListPresenter;

import app.contract.AlbumListView;
import app.media.helper.AnalyticsTracker;

public final class MarkVaultMovedTask implements Runnable {
    public final DownloadedAlbumListPresenter presenter;
    public final boolean movedToVault;

    public MarkVaultMovedTask(DownloadedAlbumListPresenter presenter, boolean flag, boolean movedToVault) {
        this.presenter = presenter;
        this.movedToVault = movedToVault;
    }

    @Override
    public final void run() {
        AlbumListView downloadListFragment = this.presenter.view;
        if (downloadListFragment != null) {
            downloadListFragment.onMoveIntoVaultFinished();
            // The has_moved_to_vault flag is written only on the first run with movedToVault true;
            // later runs find it already true and skip the write.
            if (this.movedToVault && !AnalyticsTracker.PREFS.getBoolean(downloadListFragment.getContext(), "has_moved_to_vault", false)) {
                AnalyticsTracker.PREFS.putBoolean(downloadListFragment.getContext(), "has_moved_to_vault", true);
            }
            // The reload comes after the view callback and uses the presenter's forceReload flag.
            // With no view, neither the callback nor the reload happens.
            this.presenter.loadData(this.presenter.forceReload);
        }
    }
}
