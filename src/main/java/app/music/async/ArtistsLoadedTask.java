/*
 * Hands a loaded artist list to the artists presenter's view. The view is read when the task runs,
 * not when the task is built.
 */
package app.music.async;

import app.logging.Logger2;
import app.audio.view.ItemAddView;

import com.music.presenters.MUArtistsPresenter;

import java.util.ArrayList;

public final class ArtistsLoadedTask implements Runnable {

    public final MUArtistsPresenter presenter;
    public final ArrayList artists;

    public ArtistsLoadedTask(MUArtistsPresenter mUArtistsPresenter, ArrayList arrayList) {
        this.presenter = mUArtistsPresenter;
        this.artists = arrayList;
    }

    @Override
    public final void run() {
        Logger2 logger2 = MUArtistsPresenter.LOG;
        ItemAddView itemAddView = presenter.view;
        // Both checks must pass. If the view is missing or has no Context, nothing is shown and
        // the list is dropped.
        if (itemAddView != null && itemAddView.getContext() != null) {
            itemAddView.showArtists(artists);
        }
    }
}
