/*
 * One tick of the image slideshow timer. While started and not paused, it advances to the next
 * image, reposts itself on pageHandler after intervalMillis and restarts the progress animator.
 * Past the last image it ends the slideshow and resets its state.
 */
package cast.tasks;

import android.animation.ValueAnimator;
import android.os.Handler;

import com.welvelix.thvideoplayer.ui.activity.CastImageActivity;
import com.welvelix.thvideoplayer.ui.presenter.CastImagePresenter;

import java.io.File;
import java.util.ArrayList;

import app.logging.Logger2;
import contract.CastImageView;

public final class CastImageSlideshowRunnable implements Runnable {
    public final CastImagePresenter presenter;

    public CastImageSlideshowRunnable(CastImagePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void run() {
        CastImagePresenter presenter = this.presenter;
        ArrayList arrayList = presenter.imagePaths;
        // Returning here without reposting ends the timer chain, because the task reposts itself
        // only in the advance branch below.
        if (!presenter.started) return;
        if (presenter.paused) return;
        int n = presenter.currentIndex;
        // With five images, index 3 advances to 4, while index 4 fails the test and ends the show.
        // An empty list gives a bound of -1 and ends the show at once.
        if (n < arrayList.size() - 1) {
            presenter.currentIndex = n + 1;
            File file = (File)arrayList.get(n + 1);
            int index = presenter.currentIndex;
            // The rotation defaults to 0 when none is stored for the new index.
            presenter.showImage(file, index, presenter.rotations.get(index, 0));
            presenter.pageHandler.postDelayed(this, presenter.intervalMillis);
            presenter.startProgressAnimator();
            // The screen follows the image the timer moved to.
            presenter.mainHandler2.post(() -> {
                CastImageView indexView = (CastImageView) presenter.view;
                if (indexView != null) {
                    indexView.onImageIndexChanged(index);
                }
            });
            return;
        }
        CastImageView castImageView = (CastImageView)presenter.view;
        if (castImageView != null) {
            castImageView.onSlideshowEnded();
        }
        // With started false, any tick still queued returns at the first check, even if the
        // removal below misses it.
        presenter.started = false;
        presenter.paused = false;
        Handler handler = presenter.pageHandler;
        if (handler != null) {
            CastImageSlideshowRunnable autoNextTask = presenter.autoNextTask;
            if (autoNextTask != null) {
                handler.removeCallbacks(autoNextTask);
            }
        }
        ValueAnimator animator = presenter.progressAnimator;
        if (animator != null) {
            animator.cancel();
        }
        if (presenter.pendingState != null) {
            Logger2 logger2 = CastImageActivity.LOG;
        }
        // The progress display goes back to 0 and the play state to not playing. Each step is
        // skipped if the view is null.
        CastImageView progressView = (CastImageView)presenter.view;
        if (progressView != null) {
            progressView.onSlideProgress(0);
        }
        CastImageView stateView = (CastImageView)presenter.view;
        if (stateView == null) {
            return;
        }
        stateView.setPlayState(false);
    }
}
