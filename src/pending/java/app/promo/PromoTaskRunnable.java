/*
 * Runnable whose action is picked by discriminator, fixed at construction with the object it acts
 * on: 0 and 1 call static methods on the delegate, 2 restarts a tips timeout, 3 reports a
 * news-category error, and any other value tracks two events and submits the selected media.
 */
package app.promo;

import android.os.CountDownTimer;

import app.callback2.FollowingNewsCallback;
import app.logging.Logger2;
import app.dialog.MediaSelectBottomSheetFragment;
import app.ui.listeners.ClipboardUrlChecker;
import app.web.TimeoutController;
import app.web.TimeoutTimer;

import analytics.EventTracker;

import com.applovin.impl.h6_2;
import com.ironsource.Ab;
import com.ironsource.ai_2;
import com.selsarel.main.ui.activity.DownloadFromAppTipsActivity;
import com.unity3d.ironsourceads.rewarded.RewardedAdLoader;

import error.ApiError;

public final class PromoTaskRunnable implements Runnable {
    public final Object delegate;
    public final int discriminator;

    public PromoTaskRunnable(Object obj, int i) {
        this.discriminator = i;
        this.delegate = obj;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.discriminator) {
            case 0:
                RewardedAdLoader.b((Ab) this.delegate);
                return;
            case 1:
                h6_2.g((h6_2) this.delegate);
                return;
            case 2:
                DownloadFromAppTipsActivity downloadFromAppTipsActivity = (DownloadFromAppTipsActivity) this.delegate;
                int[] appTypes = DownloadFromAppTipsActivity.APP_TYPES;
                // Does nothing once the activity is finishing or has no tipsState.
                if (!downloadFromAppTipsActivity.isFinishing()) {
                    TimeoutController controller = downloadFromAppTipsActivity.tipsState;
                    if (controller != null) {
                        ClipboardUrlChecker clipboardUrlChecker = new ClipboardUrlChecker(downloadFromAppTipsActivity);
                        ai_2 callback = new ai_2();
                        controller.condition = clipboardUrlChecker;
                        CountDownTimer countDownTimer = controller.timer;
                        // A running timer is cancelled and cleared first, so only the newly
                        // started timer stays on the controller.
                        if (countDownTimer != null) {
                            countDownTimer.cancel();
                            controller.timer = null;
                        }
                        // CountDownTimer.start returns the timer itself, which is stored so the
                        // next restart can cancel it.
                        controller.timer = new TimeoutTimer(controller, callback).start();
                        return;
                    }
                    return;
                }
                return;
            case 3:
                FollowingNewsCallback followingNewsCallback = (FollowingNewsCallback) this.delegate;
                // Passes a fresh ApiError and false to onStateChanged.
                followingNewsCallback.onStateChanged(new ApiError(10004, "request news category error."), false);
                return;
            // Any discriminator other than 0 to 3 lands here, so the delegate must be a
            // MediaSelectBottomSheetFragment or the cast fails.
            default:
                MediaSelectBottomSheetFragment mediaSelectBottomSheetFragment = (MediaSelectBottomSheetFragment) this.delegate;
                Logger2 logger2 = MediaSelectBottomSheetFragment.LOG;
                // Throws NullPointerException if the delegate is null, before any event is
                // tracked.
                mediaSelectBottomSheetFragment.getClass();
                // Both events are tracked before submitSelectedMedia runs.
                EventTracker.getInstance().trackEvent("request_media_success", null);
                EventTracker.getInstance().trackEvent("request_all_file_success", null);
                mediaSelectBottomSheetFragment.submitSelectedMedia();
                return;
        }
    }
}
