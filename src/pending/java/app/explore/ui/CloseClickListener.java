/*
 * Handles a click for one of two targets: it finishes a passcode lock activity, or, for a feed
 * item, reaches the owning VideoNewsFragment through the holder's callback and reads its listener
 * before returning.
 */
package app.explore.ui;

import android.app.Activity;
import android.view.View;

import app.callbacks.PlayerCallbackAdapter;
import app.callbacks.VideoNewsFragment;
import app.logging.Logger2;
import com.selsarel.main.ui.activity.PasscodeLockActivity;
import news.holder.VideoNewsState;

/**
 * The constructor used fixes the action. Action 1 expects a PasscodeLockActivity and action 0 a
 * FeedItemHolder; any other target fails the cast.
 */
public final class CloseClickListener implements View.OnClickListener {
    /**
     * Zero selects the feed-item branch; every other value, which here can only be 1, falls
     * through to the default branch that finishes the activity.
     */
    public final int action;
    public final Object target;

    public CloseClickListener(PasscodeLockActivity passcodeLockActivity) {
        this.action = 1;
        this.target = passcodeLockActivity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                // The holder's callback must be a PlayerCallbackAdapter, or this cast throws a
                // ClassCastException.
                VideoNewsFragment fragment = ((PlayerCallbackAdapter) ((ChooseAppFragment.FeedItemHolder) this.target).callback).owner;
                Logger2 logger2 = VideoNewsFragment.LOG;
                fragment.getListener();
                return;
            default:
                // Closing simply finishes the lock screen activity.
                Activity activity = (PasscodeLockActivity) this.target;
                Logger2 logger = PasscodeLockActivity.logger;
                activity.finish();
        }
    }

    /**
     * Only the holder is stored as the target; the VideoNewsState argument is not kept.
     */
    public CloseClickListener(ChooseAppFragment.FeedItemHolder feedItemHolder, VideoNewsState videoNewsState) {
        this.action = 0;
        this.target = feedItemHolder;
    }
}
