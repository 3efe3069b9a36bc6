/*
 * Handles clicks for several screens, choosing one behaviour by actionId and casting target to the
 * matching type. Action 0 mirrors the forward seek in ControlClickListener: each click adds 10 000
 * ms to the manager's backwardOffset and posts a SeekBackwardTask 500 ms after the latest click,
 * so quick clicks merge into one seek. The other actions submit a content report, clear a URL
 * field, ask a parent fragment for a playlist, or close the download-removal tip after opening a
 * store page.
 */
package app.norlalio;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.dialog.DownloadRemovalTipDialog;
import app.ui2.AddOnlineRecommendationDialog;
import app.ui2.WebBrowserHomeFragment;

import analytics.EventTracker;

import app.media.helper.AnalyticsTracker;
import app.music.ui.MusicAnalytics;

import com.welvelix.thcommon_newsui.ui.dialog.NewsReportDialogFragment;

import java.util.ArrayList;

public final class PromoClickListener implements View.OnClickListener {
    public final int actionId;
    public final Object target;
    // Marks the pending backward seek so a new click replaces only that one.
    public static final Object SEEK_BACKWARD_TOKEN = new Object();

    public PromoClickListener(Object target, int actionId) {
        this.actionId = actionId;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (actionId) {
            case 0: {
                FloatingVideoPlayManager.SizeToggleHelper helper = ((FloatingVideoWidget) target).controllerRef;
                FloatingVideoPlayManager mgr = helper.manager;
                // Three clicks each under 500 ms apart give one seek of 30 000 ms backward, after
                // which SeekBackwardTask sets the offset back to 0.
                mgr.backwardOffset = mgr.backwardOffset + 10_000;
                mgr.refreshControls(false);

                Handler handler = mgr.handler;
                // Removes only the previous backward seek; a pending forward seek, hideTask and the
                // resume task on the same handler are kept.
                handler.removeCallbacksAndMessages(SEEK_BACKWARD_TOKEN);
                handler.postAtTime(new SeekBackwardTask(helper, 0), SEEK_BACKWARD_TOKEN, SystemClock.uptimeMillis() + 500);

                // This uses the same event name as the forward click, and the result value
                // "backward" tells the two apart.
                MusicAnalytics.logEvent("result", "backward", EventTracker.getInstance(), "click_fast_forward_in_float");
                return;
            }

            case 1: {
                NewsReportDialogFragment dialog = (NewsReportDialogFragment) target;
                // A detached dialog returns here without submitting or dismissing, since
                // requireContext below would throw.
                if (dialog.getContext() == null) return;

                ArrayList<String> copyrightTags = dialog.copyrightAdapter.getSelectedTagNames(dialog.requireContext());
                ArrayList<String> reportTags = dialog.contentAdapter.getSelectedTagNames(dialog.requireContext());
                // A null text is sent as an empty string, so the listener always receives four
                // non-null values.
                String content = dialog.binding.etSearch.getText() != null
                        ? dialog.binding.etSearch.getText().toString() : "";
                String originalUrl = dialog.binding.etSearchView.getText() != null
                        ? dialog.binding.etSearchView.getText().toString() : "";

                NewsReportDialogFragment.ReportSubmitListener listener = dialog.listener;
                // The dialog is dismissed whether or not a listener was set.
                if (listener != null) {
                    listener.onReportSubmit(copyrightTags, reportTags, content, originalUrl);
                }
                dialog.dismiss();
                return;
            }

            case 2: {
                AddOnlineRecommendationDialog dialog = (AddOnlineRecommendationDialog) target;
                dialog.mUrlEdit.setText("");
                return;
            }

            case 3: {
                WebBrowserHomeFragment fragment = (WebBrowserHomeFragment) target;
                WebBrowserHomeFragment.OnIptvPlaylistRequest listener = null;
                Fragment parent = fragment.getParentFragment();
                // Only the direct parent fragment is checked; if it does not implement the
                // interface, the click does nothing.
                if (parent instanceof WebBrowserHomeFragment.OnIptvPlaylistRequest) {
                    listener = (WebBrowserHomeFragment.OnIptvPlaylistRequest) parent;
                }
                if (listener != null) {
                    listener.requestIptvPlaylist();
                }
                return;
            }

            default: {
                DownloadRemovalTipDialog dialog = (DownloadRemovalTipDialog) target;
                // The preference that stops the tip from showing again is written only when
                // tipEnabled is set and the dialog is attached.
                if (dialog.tipEnabled && dialog.getContext() != null) {
                    Context ctx = dialog.requireContext();
                    AnalyticsTracker.preferences.putBoolean(ctx, "if_show_download_feature_removal_tip", false);
                }
                if (dialog.getContext() != null) {
                    String url = "https://play.google.com/store/apps/details?id=pdownloader.social.media.saver.video.downloader";
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    // FLAG_ACTIVITY_NEW_TASK opens the store page as a separate task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // A device with no app that can handle the page link throws
                    // ActivityNotFoundException; it is logged and the dialog still closes.
                    try {
                        dialog.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        DownloadRemovalTipDialog.LOG.error("Cannot open PDownloader Play Store page: " + url, e);
                    }
                }
                dialog.dismiss();
            }
        }
    }
}
