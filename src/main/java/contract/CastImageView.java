package contract;

import android.content.Context;

import app.mvp.MvpView;

/**
 * Image cast screen as its presenter sees it: play state, slideshow progress and its end.
 */
public interface CastImageView extends MvpView {
    Context getContext();

    void finish();

    void setPlayState(boolean playing);

    void onSlideProgress(int progress);

    void onSlideshowEnded();

    /**
     * The slideshow moved to the image at index (timer or the page's buttons); the image is already cast.
     */
    void onImageIndexChanged(int index);
}
