/*
 * Click handler with two modes keyed by the type code. Mode 0 copies the link of the video news
 * item held by the share dialog to the clipboard, shows a toast for a copied or missing link, then
 * dismisses the dialog. Any other mode treats the target as the URL-edit browser activity. There
 * the clicked row's view id picks a search engine, which is stored, reported in a
 * switch_search_engine event, shown in the icon, and the engine popup is closed.
 */
package newsdialog;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.selsarel.main.ui.activity.WebBrowserEditUrlActivity;

import java.util.HashMap;

import analytics.EventTracker;
import app.media.helper.AnalyticsTracker;
import app.ui2.NewsTabFragment;

import news.holder.VideoNewsState;

import oneplayer.local.web.video.player.downloader.vault.R;

import stacktrace.Pair2;

public final class MoreMenuClickListener implements View.OnClickListener {
    public final int type;
    public final Object target;

    public MoreMenuClickListener(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        int type = this.type;
        Object target = this.target;
        switch (type) {
            case 0:
                ShareDialogFragment shareDialogFragment = (ShareDialogFragment) target;
                Pair2 pair2 = shareDialogFragment.itemData;
                if (pair2 != null) {
                    NewsTabFragment newsTabFragment = (NewsTabFragment) pair2.fallback;
                    // pair2.trimmers must hold a VideoNewsState with non-null info; its URL may be
                    // null or empty, and TextUtils.isEmpty treats both as missing.
                    String link = ((VideoNewsState) pair2.trimmers).info.getUrl();
                    if (TextUtils.isEmpty(link)) {
                        Toast.makeText(newsTabFragment.requireContext(), R.string.video_news_link_unavailable, Toast.LENGTH_SHORT).show();
                    } else {
                        // "clipboard" is the value of Context.CLIPBOARD_SERVICE; if no manager
                        // comes back, nothing is copied and no toast is shown.
                        ClipboardManager clipboardManager = (ClipboardManager) newsTabFragment.requireContext().getSystemService("clipboard");
                        if (clipboardManager != null) {
                            clipboardManager.setPrimaryClip(ClipData.newPlainText("video_news_link", link));
                            Toast.makeText(newsTabFragment.requireContext(), R.string.video_news_link_copied, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                shareDialogFragment.dismissAllowingStateLoss();
                break;
            default:
                WebBrowserEditUrlActivity webBrowserEditUrlActivity = (WebBrowserEditUrlActivity) target;
                // Ids are tested in turn: duck, google, bing, yahoo, baidu, then yandex. An id
                // matching none of them leaves the stored engine unchanged, yet the event, icon
                // update and popup dismissal below still run.
                if (view.getId() != R.id.rl_duck) {
                    if (view.getId() != R.id.rl_google) {
                        if (view.getId() != R.id.rl_bing) {
                            if (view.getId() != R.id.rl_yahoo) {
                                if (view.getId() != R.id.rl_baidu) {
                                    if (view.getId() == R.id.rl_yandex) {
                                        AnalyticsTracker.setSearchEngine(webBrowserEditUrlActivity, "Yandex");
                                    }
                                } else {
                                    AnalyticsTracker.setSearchEngine(webBrowserEditUrlActivity, "Baidu");
                                }
                            } else {
                                AnalyticsTracker.setSearchEngine(webBrowserEditUrlActivity, "Yahoo");
                            }
                        } else {
                            AnalyticsTracker.setSearchEngine(webBrowserEditUrlActivity, "Bing");
                        }
                    } else {
                        AnalyticsTracker.setSearchEngine(webBrowserEditUrlActivity, "Google");
                    }
                } else {
                    AnalyticsTracker.setSearchEngine(webBrowserEditUrlActivity, "DuckDuckGo");
                }
                HashMap<String, Object> params = new HashMap<>();
                // The event reads the engine back from storage, so it reports the current setting
                // even when the click matched no row.
                params.put("search_engine", AnalyticsTracker.getSearchEngine(webBrowserEditUrlActivity));
                params.put("page", "EditUrlActivity");
                EventTracker.getInstance().trackEvent("switch_search_engine", params);
                webBrowserEditUrlActivity.updateSearchEngineIcon();
                webBrowserEditUrlActivity.searchEnginePopup.dismiss();
                break;
        }
    }
}
