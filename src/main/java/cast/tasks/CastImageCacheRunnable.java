/*
 * Applies a cached orientation for one slide, then moves the slideshow to that slide and resumes
 * auto-advance, in that order.
 */
package cast.tasks;

import com.welvelix.thvideoplayer.ui.presenter.CastImagePresenter;

import app.httpserver.CastMediaController;

public final class CastImageCacheRunnable implements Runnable {
    public final CastImagePresenter presenter;
    public final int cacheIndex;
    public final int cacheValue;

    public CastImageCacheRunnable(CastImagePresenter presenter, int cacheIndex, int cacheValue) {
        this.presenter = presenter;
        this.cacheIndex = cacheIndex;
        this.cacheValue = cacheValue;
    }

    @Override
    public final void run() {
        CastImagePresenter presenter = this.presenter;
        CastMediaController.ImageBrowserSession imageBrowserSession = presenter.slideshow;
        Integer n = this.cacheIndex;
        Integer orientation = this.cacheValue;
        // The orientation is recorded under the index before setCurrentIndex runs, so the map
        // already holds it when that slide becomes current.
        imageBrowserSession.orientations.put(n, orientation);
        int index = this.cacheIndex;
        imageBrowserSession.setCurrentIndex(index);
        presenter.slideshow.resumeAutoAdvance();
    }
}
