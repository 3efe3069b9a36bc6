/*
 * Passes a fixed value, captured at construction, to the image view's onPageJumped when run. It
 * reaches the view through the callback's presenter and drops the value if the view is null.
 */
package cast.tasks;

import com.welvelix.thvideoplayer.ui.presenter.CastImagePresenter.ProgressCallback;

import contract.CastImageView;

public final class CastImageProgressRunnable implements Runnable {
    public final ProgressCallback holder;
    public final int progress;

    public CastImageProgressRunnable(ProgressCallback holder, int progress) {
        this.holder = holder;
        this.progress = progress;
    }

    @Override
    public final void run() {
        ProgressCallback callback = this.holder;
        CastImageView castImageView = (CastImageView)callback.presenter.view;
        if (castImageView == null) {
            return;
        }
        castImageView.onPageJumped(this.progress);
    }
}
