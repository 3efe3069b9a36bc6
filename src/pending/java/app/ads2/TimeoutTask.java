/*
 * A timer task that hands the interstitial check to the main thread by posting a mode 0 DialogTask
 * built from its own fields.
 */
package app.ads2;

import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import java.util.TimerTask;

public final class TimeoutTask extends TimerTask {
    public final InterstitialAdController adsManager;
    public final FragmentActivity activity;
    public final String scene;
    public final InterstitialAdController.Callback callback;

    public TimeoutTask(FragmentActivity activity, String scene, InterstitialAdController.Callback callback, InterstitialAdController adsManager) {
        super();
        this.adsManager = adsManager;
        this.activity = activity;
        this.scene = scene;
        this.callback = callback;
    }

    /**
     * TimerTask.run executes on the timer's background thread, but fragment lookup and ad display
     * belong on the main thread. So the work is posted to a Handler on the main looper. The task
     * passes itself as owner so that DialogTask can reach its controller.
     */
    @Override
    public final void run() {
        (new Handler(Looper.getMainLooper())).post(new DialogTask(
                this,
                this.activity,
                this.scene,
                this.callback,
                0
        ));
    }
}
