/*
 * Adds a list of audio items to the favorites playlist and then asks the presenter's current view
 * to dismiss itself through AppContext.post. The favorites playlist name comes from a localized
 * string resource. The playlist write takes its context from the view captured at construction.
 * The dismiss goes to whatever view the presenter holds when the posted code runs.
 */
package app.music.async;

import com.music.presenters.AudioOperationBasePresenter;

import java.util.List;

import app.audio.PlaylistManager;
import com.welvelix.common.AppContext;
import app.logging.Logger2;
import oneplayer.local.web.video.player.downloader.vault.R;
import app.audio.view.CommonBaseView;

public final class AddFavoritesTask implements Runnable {
    public final AudioOperationBasePresenter presenter;
    public final CommonBaseView view;
    public final List items;


    public AddFavoritesTask(AudioOperationBasePresenter presenter, CommonBaseView view, List items) {
        this.presenter = presenter;
        this.view = view;
        this.items = items;
    }

    @Override
    public final void run() {
        Logger2 logger = AudioOperationBasePresenter.LOG;
        CommonBaseView viewc = view;
        PlaylistManager manager = PlaylistManager.getInstance(viewc.getContext());
        // The favorites playlist is found by its display name, so the lookup follows the string
        // for the current locale.
        String favorites = viewc.getContext().getString(R.string.mu_my_favorites);
        manager.addAudiosToPlaylist(viewc.getContext(),items,favorites);
        // Reported on the main thread to the presenter's current view, if it still has a context.
        AppContext.post(() -> {
            CommonBaseView current = (CommonBaseView) presenter.view;
            if (current != null && current.getContext() != null) {
                current.dismiss();
            }
        });
    }
}
