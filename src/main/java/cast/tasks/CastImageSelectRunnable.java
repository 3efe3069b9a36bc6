/*
 * Moves the presenter's slideshow to a fixed position when run. The position is captured at
 * construction, so later changes elsewhere don't alter it.
 */
package cast.tasks;

import com.welvelix.thvideoplayer.ui.presenter.CastImagePresenter;

public final class CastImageSelectRunnable implements Runnable {
    public final CastImagePresenter presenter;
    public final int position;

    public CastImageSelectRunnable(CastImagePresenter presenter, int position) {
        this.presenter = presenter;
        this.position = position;
    }

    @Override
    public final void run() {
        int n = this.position;
        this.presenter.slideshow.setCurrentIndex(n);
    }
}
