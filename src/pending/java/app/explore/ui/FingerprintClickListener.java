/*
 * Click listener whose behavior is chosen by the constructor used: the PasscodeLockActivity
 * constructor sets action 1, and the feed holder constructor sets action 0. For action 1 a click
 * starts fingerprint authentication on the activity unless it is paused, and stores the returned
 * session on the activity. For action 0 the click reaches the VideoNewsFragment through the
 * holder's PlayerCallbackAdapter and reads its listener.
 */
package app.explore.ui;

import android.view.View;

import app.callbacks.PlayerCallbackAdapter;
import app.callbacks.VideoNewsFragment;
import app.logging.Logger2;
import app.media.helper.FingerprintAuthenticator;
import app.ui.listeners.PasscodeLockFingerprintCallback;
import com.selsarel.main.ui.activity.PasscodeLockActivity;
import news.holder.VideoNewsState;

public final class FingerprintClickListener implements View.OnClickListener {
    public final int action;
    public final Object target;

    public FingerprintClickListener(PasscodeLockActivity passcodeLockActivity) {
        this.action = 1;
        this.target = passcodeLockActivity;
    }

    @Override
    public final void onClick(View view) {
        // action is fixed by the constructor, so each instance always takes the same branch.
        switch (this.action) {
            case 0:
                VideoNewsFragment fragment = ((PlayerCallbackAdapter) ((ChooseAppFragment.FeedItemHolder) this.target).callback).owner;
                Logger2 logger2 = VideoNewsFragment.LOG;
                fragment.getListener();
                return;
            default:
                PasscodeLockActivity passcodeLockActivity = (PasscodeLockActivity) this.target;
                Logger2 logger = PasscodeLockActivity.logger;
                // A paused activity does not start fingerprint reading; the click is only logged.
                if (passcodeLockActivity.paused) {
                    PasscodeLockActivity.logger.debug("Is Pause. Pass starting fingerprint");
                    return;
                }
                FingerprintAuthenticator authenticator = passcodeLockActivity.fingerprintAuthenticator;
                // With no authenticator on the activity, no session is started and the old one is
                // left in place.
                if (authenticator != null) {
                    // The session is kept on the activity and the callback is tied to it, so
                    // results go back to this activity.
                    passcodeLockActivity.fingerprintSession = authenticator.initFingerprint(new PasscodeLockFingerprintCallback(passcodeLockActivity));
                }
        }
    }

    public FingerprintClickListener(ChooseAppFragment.FeedItemHolder feedItemHolder, VideoNewsState videoNewsState) {
        // The VideoNewsState argument is not stored; only the holder is kept as the target.
        this.action = 0;
        this.target = feedItemHolder;
    }
}
