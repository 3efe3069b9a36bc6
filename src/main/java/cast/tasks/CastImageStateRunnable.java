/*
 * Pushes a fixed play or pause flag to the image view's setPlayState when run, reaching the view
 * through the callback's presenter. If the view is null by then, the flag is dropped.
 */
package cast.tasks;

import com.welvelix.thvideoplayer.ui.presenter.ProgressCallback;

import contract.CastImageView;

public final class CastImageStateRunnable implements Runnable {
    public final ProgressCallback holder;
    public final boolean playing;

    public CastImageStateRunnable(ProgressCallback holder, boolean playing) {
        this.holder = holder;
        this.playing = playing;
    }

    @Override
    public final void run() {
        ProgressCallback callback = this.holder;
        CastImageView castImageView = (CastImageView)callback.presenter.view;
        if (castImageView == null) {
            return;
        }
        castImageView.setPlayState(this.playing);
    }
}
