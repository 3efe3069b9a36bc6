/*
 * Checks whether one audio, given by name, is in the favorites playlist and posts the answer in an
 * AudioInfoUpdateTask. The paths and limit are not used here. They are only forwarded so the
 * posted task receives them together with the result.
 */
package app.music.async;

import com.music.presenters.AudioOperationBasePresenter;

import app.audio.PlaylistManager;
import com.welvelix.common.AppContext;
import app.logging.Logger2;
import oneplayer.local.web.video.player.downloader.vault.R;
import app.audio.view.CommonBaseView;

public final class FavoriteCheckTask implements Runnable {
    public final AudioOperationBasePresenter presenter;
    public final CommonBaseView view;
    public final String name;
    public final String sourcePath;
    public final String targetPath;
    public final int limit;


    public FavoriteCheckTask(
            AudioOperationBasePresenter presenter, CommonBaseView view, String name,
            String sourcePath, String targetPath, int limit
    ) {
        this.presenter = presenter;
        this.view = view;
        this.name = name;
        this.sourcePath = sourcePath;
        this.targetPath = targetPath;
        this.limit = limit;
    }

    @Override
    public final void run() {
        Logger2 logger = AudioOperationBasePresenter.LOG;
        CommonBaseView viewc = view;
        PlaylistManager manager = PlaylistManager.getInstance(viewc.getContext());
        String favorites = viewc.getContext().getString(R.string.mu_my_favorites);
        // The favorites playlist is named by a localized string, so the check looks for the
        // playlist under its display name for the current locale.
        boolean favorite = manager.containsAudio(viewc.getContext(),name, favorites);
        AppContext.post(new AudioInfoUpdateTask(presenter, favorite, name, sourcePath, targetPath, limit));
    }
}
