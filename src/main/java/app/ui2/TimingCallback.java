/*
 * Ad flow callbacks for the news tab. When progress starts, it pauses the current video presenter
 * and shows its cover. When the ad shows, it records the time, and when the flow finishes it
 * refreshes the tab state.
 */
package app.ui2;

import android.os.SystemClock;

import com.velvotra.director.InterstitialAdController;
import app.callbacks.VideoNewsFragment;

public final class TimingCallback implements InterstitialAdController.Callback {
    public final NewsTabFragment owner;

    public TimingCallback(NewsTabFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onFlowFinished() {
        owner.refreshTabState();
    }

    @Override
    public void onProgressStart() {
        VideoNewsFragment presenter = owner.getCurrentPresenter();
        if (presenter != null) {
            // Does nothing when no presenter is current.
            presenter.pauseAndShowCover(false);
        }
    }

    @Override
    public void onAdShowed() {
        // elapsedRealtime is monotonic and counts time asleep, so durations measured from this
        // start are unaffected by wall clock changes.
        owner.interstitialCounter.beginTime = SystemClock.elapsedRealtime();
    }
}
