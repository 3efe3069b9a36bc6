/*
 * Passes each frame of the slideshow progress animation, an int from 0 to 100, to the image view's
 * onSlideProgress, reaching the view through the session presenter's target. A frame is dropped
 * when no presenter or view is attached.
 */
package app.httpserver;

import android.animation.ValueAnimator;

import com.welvelix.thvideoplayer.ui.presenter.CastImagePresenter;

import app.ui.listeners.CastTitleBarListener;

import contract.CastImageView;

/**
 * 滑动进度动画更新监听器
 */
public final class SlideAnimationListener implements ValueAnimator.AnimatorUpdateListener {
    public final CastMediaController.ImageBrowserSession session;

    public SlideAnimationListener(CastMediaController.ImageBrowserSession session) {
        this.session = session;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The animator is built with ValueAnimator.ofInt, so the animated value is an Integer.
        int animatedValue = (int) animation.getAnimatedValue();
        CastTitleBarListener titleBar = session.presenter;
        if (titleBar != null) {
            CastImagePresenter castPresenter = (CastImagePresenter) titleBar.target;
            CastImageView view = (CastImageView) castPresenter.view;
            if (view != null) {
                view.onSlideProgress(animatedValue);
            }
        }
    }
}
