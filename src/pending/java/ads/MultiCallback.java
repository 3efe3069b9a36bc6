/*
 * One class serves three unrelated callbacks, and what target holds depends on how it was built.
 * onRetry expects an InterstitialLoadCallback, invoke a VideoSize, and onActivityResult a
 * DownloadingListFragment. Calling a method whose expected type does not match target throws
 * ClassCastException.
 */
package ads;

import androidx.activity.result.ActivityResult;

import com.selsarel.main.ui.activity.RateStarsActivity;

import androidx.activity.result.ActivityResultCallback;
import ads2.RetryPolicy;
import observe.ValueObserver;
import player.PlayerListener;
import app.logging.Logger2;
import app.ui2.DownloadingListFragment;
import video.VideoSize;

public final class MultiCallback implements RetryPolicy.RetryCallback, ValueObserver.ValueListener, ActivityResultCallback {
    public final Object target;

    @Override
    public void invoke(Object obj) {
        // Forwards the stored video size to the PlayerListener passed in.
        VideoSize videoSize = (VideoSize) this.target;
        ((PlayerListener) obj).onVideoSizeChanged(videoSize);
        int i = videoSize.width;
    }

    @Override
    public void onActivityResult(Object obj) {
        DownloadingListFragment downloadingListFragment = (DownloadingListFragment) this.target;
        ActivityResult activityResult = (ActivityResult) obj;
        Logger2 logger2 = DownloadingListFragment.LOG;
        // Uses the fragment's context, so the fragment must still be attached or requireContext
        // throws.
        RateStarsActivity.startRateStarsDialogIfNeeded(downloadingListFragment.requireContext());
    }

    @Override
    public void onRetry() {
        // A retry re-enters doLoadAd directly, bypassing loadAd, so the retry count is kept and
        // keeps rising.
        InterstitialLoadCallback interstitialLoadCallback = (InterstitialLoadCallback) this.target;
        interstitialLoadCallback.owner.doLoadAd();
    }

    public MultiCallback(Object obj) {
        this.target = obj;
    }

    public MultiCallback(PlayerListener.Callback callback, VideoSize videoSize) {
        // Only the size is stored, so invoke finds it as target.
        this.target = videoSize;
    }
}
