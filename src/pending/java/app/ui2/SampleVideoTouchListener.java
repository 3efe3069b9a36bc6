/*
 * Handles a touch on the sample video guide. It logs a click event, tells the browser fragment the
 * sample was clicked, and hides the guide. It then schedules a follow-up on the fragment one
 * second later and marks the sample as started.
 */
package app.ui2;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;

import analytics.EventTracker;
import app.logging.Logger2;

public final class SampleVideoTouchListener implements View.OnTouchListener {
    public final BrowserFragment owner;
    public final LottieAnimationView lottieView;

    public SampleVideoTouchListener(BrowserFragment downloadFragment, LottieAnimationView lottieAnimationView) {
        this.owner = downloadFragment;
        this.lottieView = lottieAnimationView;
    }

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        Logger2 logger = BrowserFragment.LOG;
        EventTracker.getInstance().trackEvent("click_sample_video", null);
        BrowserFragment downloadFragment = this.owner;
        downloadFragment.onSampleVideoClicked();
        LottieAnimationView lottieAnimationView = this.lottieView;
        lottieAnimationView.c();
        downloadFragment.hideSampleVideoGuide();
        // A no-argument Handler binds to the calling thread's looper, which is the UI thread
        // inside a touch callback; the task runs after 1000 ms.
        new Handler().postDelayed(new com.applovin.impl.l9_2(downloadFragment, 3), 1000L);
        downloadFragment.sampleStarted = true;
        // Returning false leaves the event unconsumed, so the view's own touch handling still
        // runs; each touch event, not only a tap, goes through all the steps above.
        return false;
    }
}
