/*
 * Handles clicks for several screens, choosing one behaviour by actionId and casting target to the
 * type that behaviour needs. Action 0 is a batched forward seek in the floating player: it adds to
 * a shared offset on FloatingVideoPlayManager and posts a SeekForwardTask on the manager's
 * handler. The other actions clear a text field, scroll a list to the top, or dismiss the
 * download-removal tip.
 */
package app.norlalio;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.ui2.AddOnlineRecommendationDialog;
import app.dialog.DownloadRemovalTipDialog;

import analytics.EventTracker;

import app.music.ui.MusicAnalytics;

import com.welvelix.common.ui.view.ThinkRecyclerView;
import com.welvelix.thcommon_newsui.ui.dialog.NewsReportDialogFragment;

import app.media.helper.AnalyticsTracker;

public final class ControlClickListener implements View.OnClickListener {
    /**
     * Values 0 to 3 pick a case and any other value picks the tip dialog; target must be of the
     * type the chosen case casts to, or the click throws ClassCastException.
     */
    public final int actionId;
    public final Object target;
    // Marks the pending forward seek so a new click replaces only that one.
    public static final Object SEEK_FORWARD_TOKEN = new Object();

    public ControlClickListener(Object target, int actionId) {
        this.actionId = actionId;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (actionId) {
            case 0: {
                FloatingVideoWidget controller = (FloatingVideoWidget) target;
                FloatingVideoPlayManager.SizeToggleHelper helper = controller.controllerRef;
                FloatingVideoPlayManager mgr = helper.manager;
                // Each click adds 10 000 ms, and the seek runs 500 ms after the latest click, so
                // quick clicks add up: three clicks each under 500 ms apart give a single seek of
                // 30 000 ms, after which SeekForwardTask sets the offset back to 0.
                mgr.forwardOffset += 10_000;
                // Shows the controls again so they stay on screen while the user keeps clicking.
                mgr.refreshControls(false);

                Handler handler = mgr.handler;
                // Removes only the previous forward seek, so only the newest one runs; hideTask,
                // the resume task and a pending backward seek are kept.
                handler.removeCallbacksAndMessages(SEEK_FORWARD_TOKEN);
                handler.postAtTime(new SeekForwardTask(helper, 0), SEEK_FORWARD_TOKEN, SystemClock.uptimeMillis() + 500);

                MusicAnalytics.logEvent("result", "forward", EventTracker.getInstance(), "click_fast_forward_in_float");
                return;
            }

            case 1: {
                NewsReportDialogFragment dialog = (NewsReportDialogFragment) target;
                dialog.binding.etSearch.setText("");
                return;
            }

            case 2: {
                RecyclerView recyclerView = (ThinkRecyclerView) target;
                // The event is logged before the scroll, which jumps straight to position 0 with
                // no animation.
                EventTracker.getInstance().trackEvent("CLK_BackToTop", null);
                recyclerView.scrollToPosition(0);
                return;
            }

            case 3: {
                AddOnlineRecommendationDialog dialog = (AddOnlineRecommendationDialog) target;
                dialog.mNameEdit.setText("");
                return;
            }

            default: {
                DownloadRemovalTipDialog dialog = (DownloadRemovalTipDialog) target;
                // The preference that stops the tip from showing again is written only when
                // tipEnabled is set and the dialog is still attached to a context; the dialog is
                // dismissed in every case.
                if (dialog.tipEnabled && dialog.getContext() != null) {
                    Context ctx = dialog.requireContext();
                    AnalyticsTracker.preferences.putBoolean(ctx, "if_show_download_feature_removal_tip", false);
                }
                dialog.dismiss();
            }
        }
    }
}
