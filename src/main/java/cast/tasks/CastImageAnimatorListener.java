/*
 * Drives the image-slide progress display from an animator. Each frame's integer value goes to the
 * presenter's view as slide progress. Frames that arrive while the view is null are dropped.
 */
package cast.tasks;

import android.animation.ValueAnimator;

import app.logging.Logger2;

import com.welvelix.thvideoplayer.ui.activity.CastImageActivity;
import com.welvelix.thvideoplayer.ui.presenter.CastImagePresenter;

import contract.CastImageView;

public final class CastImageAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    public final CastImagePresenter presenter;

    public CastImageAnimatorListener(CastImagePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        Logger2 logger2 = CastImagePresenter.LOG;
        // The cast needs an integer animator, such as one from ValueAnimator.ofInt. A float
        // animator would throw ClassCastException here.
        int n = (Integer)valueAnimator.getAnimatedValue();
        CastImagePresenter presenter = this.presenter;
        if (presenter.pendingState != null) {
            Logger2 logger22 = CastImageActivity.LOG;
        }
        CastImageView castImageView = (CastImageView)presenter.view;
        if (castImageView != null) {
            castImageView.onSlideProgress(n);
        }
    }
}
