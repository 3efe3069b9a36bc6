/*
 * Routes clicks for three unrelated screens through one listener, with the constructor's type
 * choosing the branch and the target object cast to match it. Type 0 opens an IPTV playlist from
 * its list row after logging an analytics event and passing through an interstitial. Type 1 closes
 * an online-recommendation dialog. Any other type forwards the header's select-all checkbox state
 * to its callback, so the caller must pair each type with the right target class or the cast
 * fails.
 */
package app.download.list;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.velvotra.director.InterstitialAdController;
import app.media.helper.AnalyticsTracker;
import analytics.EventTracker;
import app.music.ui.MusicAnalytics;
import iptv.model.Playlist;
import app.ui.helpers.VideoListHeaderView;
import app.ui2.IptvPlayRunnable;
import app.ui2.TaskRunCallback;
import app.ui2.WebBrowserHomeFragment;

public final class ActionClickListener3 implements View.OnClickListener {
    public final Object target;
    public final int type;
    public ActionClickListener3(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        switch (type) {
            case 0:
                // The position is read at click time rather than bind time, so the row opens
                // whatever playlist sits there now; getPlaylist returns null for an out-of-range
                // position and the click is then ignored.
                IptvPlaylistAdapter.PlaylistViewHolder holder = (IptvPlaylistAdapter.PlaylistViewHolder) target;
                IptvPlaylistAdapter adapter = holder.adapter;
                Playlist playlist = adapter.getPlaylist(holder.getBindingAdapterPosition());
                if (playlist != null) {
                    WebBrowserHomeFragment.IptvListener listener = adapter.listener;
                    if (listener != null) {
                        MusicAnalytics.logEvent("source", "playlist", EventTracker.getInstance(), "iptv_entry_click");
                        FragmentActivity activity = listener.fragment.requireActivity();
                        IptvPlayRunnable playRunnable = new IptvPlayRunnable(activity, playlist);
                        // Playback is not started here: the runnable is wrapped in a callback and
                        // handed to the interstitial controller under the "I_OpenIptvDetail"
                        // placement.
                        InterstitialAdController.getInstance().showInterstitial(activity, "I_OpenIptvDetail", new TaskRunCallback(playRunnable));
                    }
                }
                break;
            case 1:
                ((WebBrowserHomeFragment.AddOnlineRecommendationDialogFragment) target).dismiss();
                break;
            default:
                VideoListHeaderView view = (VideoListHeaderView) target;
                // The checkbox has already toggled when the click arrives, so this reads the new
                // state.
                boolean isSelected = view.selectAllBox.isChecked();
                if (view.clickCallback != null) {
                    view.clickCallback.onChanged(isSelected);
                }
                break;
        }
    }
}
