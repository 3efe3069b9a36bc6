/*
 * Handles clicks for several screens, choosing one behaviour by actionId and casting target to the
 * matching type. Action 0 skips to the next item in the floating player and switches the buttons
 * to the playing look. Action 1 closes the report dialog. Action 2 stores the search engine the
 * user chose and logs it. Any other value picks the small grid in the display mode dialog.
 */
package app.norlalio;

import android.view.View;

import app.dialog.DisplayModeDialogFragment;
import app.media.helper.AnalyticsTracker;
import app.ui2.WebBrowserHomeFragment;

import analytics.EventTracker;

import com.welvelix.thcommon_newsui.ui.dialog.NewsReportDialogFragment;

import java.util.HashMap;

import oneplayer.local.web.video.player.downloader.vault.R;

import videoplayer.VideoPlayerController;

public final class PlayerActionClickListener implements View.OnClickListener {
    public final int actionId;
    public final Object target;

    public PlayerActionClickListener(Object target, int actionId) {
        this.actionId = actionId;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (actionId) {
            case 0:
                FloatingVideoWidget controller = (FloatingVideoWidget) target;
                // The manager is reached through the widget's controllerRef, which is the same
                // path the seek listeners use.
                FloatingVideoPlayManager mgr = controller.controllerRef.manager;

                VideoPlayerController player = mgr.player;
                if (player != null) {
                    // playNext is skipped when there is no player, but checkSeekReady still runs,
                    // and it needs mgr.player to be non-null.
                    player.playNext();
                }
                mgr.checkSeekReady();

                // The pause button is shown right after requesting the next item, without waiting
                // for the player to report a state change.
                controller.playButton.setVisibility(View.GONE);
                controller.pauseButton.setVisibility(View.VISIBLE);
                return;

            case 1: {
                NewsReportDialogFragment dialog = (NewsReportDialogFragment) target;
                dialog.dismiss();
                return;
            }

            case 2: {
                WebBrowserHomeFragment fragment = (WebBrowserHomeFragment) target;
                // The clicked row is matched by view id against six search-engine rows. A view
                // with any other id leaves the stored engine unchanged, but the code still logs
                // the event, refreshes the icon and closes the popup.
                if (view.getId() == R.id.rl_duck) {
                    AnalyticsTracker.setSearchEngine(fragment.requireContext(), "DuckDuckGo");
                } else if (view.getId() == R.id.rl_google) {
                    AnalyticsTracker.setSearchEngine(fragment.requireContext(), "Google");
                } else if (view.getId() == R.id.rl_bing) {
                    AnalyticsTracker.setSearchEngine(fragment.requireContext(), "Bing");
                } else if (view.getId() == R.id.rl_yahoo) {
                    AnalyticsTracker.setSearchEngine(fragment.requireContext(), "Yahoo");
                } else if (view.getId() == R.id.rl_baidu) {
                    AnalyticsTracker.setSearchEngine(fragment.requireContext(), "Baidu");
                } else if (view.getId() == R.id.rl_yandex) {
                    AnalyticsTracker.setSearchEngine(fragment.requireContext(), "Yandex");
                }

                EventTracker tracker = EventTracker.getInstance();
                HashMap<String, Object> param = new HashMap<>();
                // The logged value is read back from storage, so it is the engine now in effect,
                // including when no row matched.
                param.put("search_engine", AnalyticsTracker.getSearchEngine(fragment.requireContext()));
                param.put("page", "WebBrowserHomeFragment");
                tracker.trackEvent("switch_search_engine", param);
                fragment.updateSearchEngineIcon();
                // The popup is closed only after the icon has been updated to the stored engine.
                fragment.searchEnginPopupWindow.dismiss();
                return;
            }

            default: {
                // Any other actionId picks the small grid in the display mode dialog.
                DisplayModeDialogFragment dialog = (DisplayModeDialogFragment) target;
                dialog.onDisplayModeSelected(dialog.smallGridButton);
            }
        }
    }
}
