package app.cast;

import androidx.fragment.app.FragmentActivity;

import com.welvelix.thvideoplayer.model.TvData;

import player.dialog.RokuChannelGuideDialog;

/**
 * Acts on the outcome of a Roku connection attempt after it is posted back: on success it passes
 * the TV to the dispatch callback, on failure it shows the Roku channel guide dialog, and while
 * the activity is finishing it does neither.
 */
public final class ChannelGuideRunnable implements Runnable {
    public final FragmentActivity activity;
    public final CastDispatcher.DispatchCallback callback;
    /**
     * Carries whether the connection succeeded, which decides between the callback and the guide
     * dialog.
     */
    public final boolean useCallback;
    public final TvData data;

    public ChannelGuideRunnable(FragmentActivity fragmentActivity, CastDispatcher.DispatchCallback dispatchCallback, boolean useCallback, TvData tvData) {
        this.activity = fragmentActivity;
        this.callback = dispatchCallback;
        this.useCallback = useCallback;
        this.data = tvData;
    }

    @Override
    public final void run() {
        FragmentActivity fragmentActivity = this.activity;
        // Nothing is shown or reported once the activity is finishing, because the result arrives
        // asynchronously and may outlive the screen.
        if (fragmentActivity.isFinishing()) {
            return;
        }
        if (this.useCallback) {
            this.callback.onDataSelected(this.data);
        } else if (!this.activity.isFinishing()) {
            RokuChannelGuideDialog rokuChannelGuideDialog = new RokuChannelGuideDialog();
            rokuChannelGuideDialog.showActivity(this.activity, "RokuChannelGuideDialogFragment");
        }
    }
}
