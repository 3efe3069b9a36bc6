/*
 * Runs one of four small UI jobs chosen by kind. Kind 0 tells a CommentCallback it was cleared,
 * kind 1 fades out a RefreshAdHelper's tip view, and kind 2 makes a DownloadSearchPresenter load
 * from its arguments. Every other kind refreshes a BaseMainTabFragment's views.
 */
package app.news;

import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.fragment.app.Fragment;

import app.callback2.CommentCallback;
import app.ui2.DownloadSearchPresenter;
import tts.RefreshAdHelper;
import base.BaseMainTabFragment;


/**
 * Groups unrelated main-thread jobs selected by kind; target must match that kind's type or a
 * ClassCastException follows. (The decompiled class also carried a video downloader library's
 * load-records lambda, which no app code posts.)
 */
public final class NewsActionRunnable implements Runnable {
    // Selects which of the grouped tasks this runnable performs.
    public final int kind;
    public final Object target;

    public NewsActionRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                {
                    CommentCallback callback = (CommentCallback) target;
                    callback.onCleared();
                }
                break;
            case 1:
                {
                    RefreshAdHelper helper = (RefreshAdHelper) target;
                    Fragment fragment = helper.fragment;
                    View adView = helper.tipView;
                    // Skips the fade when the fragment is missing or not added, or when there is
                    // no view, so no animation starts on a view whose fragment is detached.
                    if (fragment != null && fragment.isAdded() && adView != null) {
                        // Cancelling first stops any running animation on the view, so the new
                        // fade starts from the view's current alpha.
                        adView.animate().cancel();
                        ViewPropertyAnimator animator = adView.animate();
                        long duration = 1L;
                        // The duration is given in seconds: 1 × 1000 gives a 1000 ms fade to alpha
                        // 0. The end action then sets the view to GONE, so it stops taking layout
                        // space.
                        animator.alpha(0f).setDuration(duration * 1000)
                                .setInterpolator(new AccelerateDecelerateInterpolator())
                                .withEndAction(() -> adView.setVisibility(View.GONE))
                                .start();
                    }
                }
                break;
            case 2:
                {
                    DownloadSearchPresenter source = (DownloadSearchPresenter) target;
                    app.logging.Logger2 log = DownloadSearchPresenter.logger;
                    source.loadFromArguments();
                }
                break;
            default:
                {
                    BaseMainTabFragment fragment = (BaseMainTabFragment) target;
                    fragment.refreshViews();
                }
                break;
        }
    }
}
