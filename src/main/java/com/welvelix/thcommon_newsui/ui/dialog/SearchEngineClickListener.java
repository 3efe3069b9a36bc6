/*
 * Handles a click by type code, casting the target fragment in each branch. Type 0 confirms a
 * NewsRecommendDialog: it tracks the click, opens the dialog's news and closes the dialog. Type 1
 * reloads a news list with the refresh spinner shown. Type 2 opens or closes a browser home
 * fragment's search engine drop-down and ticks the stored engine. Any other code picks the normal
 * list display mode.
 */
package com.welvelix.thcommon_newsui.ui.dialog;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.welvelix.thcommon_newscore.data.entity.NewsInfo;

import analytics.EventTracker;
import app.ui2.WebBrowserHomeFragment;
import app.media.helper.AnalyticsTracker;
import app.callbacks.NewsListFragment2;
import app.dialog.DisplayModeDialogFragment;
import popup.NewsPopupManager;
import app.util2.DensityUtils;

import java.util.HashMap;

import oneplayer.local.web.video.player.downloader.vault.R;

public final class SearchEngineClickListener implements View.OnClickListener {
    public final int type;
    public final Fragment target;

    public SearchEngineClickListener(Fragment fragment, int i) {
        this.type = i;
        this.target = fragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i;
        switch (this.type) {
            case 0:
                NewsRecommendDialog newsRecommendDialog = (NewsRecommendDialog) this.target;
                EventTracker instance = EventTracker.getInstance();
                HashMap map = new HashMap();
                // The click is tracked as CLK_PopUpConfirm with type news before the news is
                // opened, so the event is sent even when the news or the listener is missing.
                map.put("type", "news");
                instance.trackEvent("CLK_PopUpConfirm", map);
                Bundle arguments = newsRecommendDialog.getArguments();
                NewsInfo newsInfo = arguments != null ? (NewsInfo) arguments.getParcelable("arg_news_info") : null;
                if (newsInfo != null && newsRecommendDialog.listener != null) {
                    newsRecommendDialog.listener.onNewsClick(newsInfo);
                }
                if (NewsPopupManager.instance == null) {
                    NewsPopupManager.instance = new NewsPopupManager();
                }
                NewsPopupManager.instance.getClass();
                NewsPopupManager.logger.debug("==> dialog dismiss");
                NewsPopupManager.logger.error("==> evaluate dialog failed,activeState is false", null);
                newsRecommendDialog.dismissAllowingStateLoss();
                break;
            case 1:
                NewsListFragment2 newsListFragment2 = (NewsListFragment2) this.target;
                // The empty state is hidden and the spinner started, with pullRefreshing false,
                // before loadNews runs, so the reload shows as in progress even though no pull
                // gesture started it.
                newsListFragment2.emptyGroup.setVisibility(View.GONE);
                newsListFragment2.refreshLayout.setRefreshing(true);
                newsListFragment2.pullRefreshing = false;
                newsListFragment2.loadNews(1, true, false);
                break;
            case 2:
                WebBrowserHomeFragment webBrowserHomeFragment = (WebBrowserHomeFragment) this.target;
                // enabled true means the list is closed. This branch opens it and sets enabled to
                // false, and the else branch closes it and sets enabled back to true, so
                // successive clicks alternate.
                if (webBrowserHomeFragment.enabled) {
                    // The popup is anchored below searchViewLayout, shifted down by 4 dp, which
                    // DensityUtils converts to pixels.
                    webBrowserHomeFragment.searchEnginPopupWindow.showAsDropDown(webBrowserHomeFragment.searchViewLayout, 0, DensityUtils.dpToPx(4.0f));
                    webBrowserHomeFragment.enabled = false;
                    webBrowserHomeFragment.foldImageView.setImageResource(R.drawable.ic_vector_search_engin_fold);
                    webBrowserHomeFragment.searchEnginListLayout.setVisibility(View.VISIBLE);
                    // All six ticks are hidden first, so at most one is visible after the switch
                    // below.
                    webBrowserHomeFragment.duckCheckedImageView.setVisibility(View.GONE);
                    webBrowserHomeFragment.googleCheckedImageView.setVisibility(View.GONE);
                    webBrowserHomeFragment.bingCheckedImageView.setVisibility(View.GONE);
                    webBrowserHomeFragment.yahooCheckedImageView.setVisibility(View.GONE);
                    webBrowserHomeFragment.baiduCheckedImageView.setVisibility(View.GONE);
                    webBrowserHomeFragment.yandexCheckedImageView.setVisibility(View.GONE);
                    // The stored engine name is mapped in two steps, from name to code and from
                    // code to tick. For example, "Bing" gives 1, which shows bingCheckedImageView.
                    String strP = AnalyticsTracker.getSearchEngine(webBrowserHomeFragment.requireContext());
                    // A null engine name throws NullPointerException here, before the string
                    // switch.
                    strP.getClass();
                    switch (strP) {
                        case "DuckDuckGo":
                            i = 4;
                            break;
                        case "Google":
                            i = 5;
                            break;
                        case "Yandex":
                            i = 0;
                            break;
                        case "Bing":
                            i = 1;
                            break;
                        case "Baidu":
                            i = 2;
                            break;
                        case "Yahoo":
                            i = 3;
                            break;
                        // An unrecognized name gives -1, which matches no case below, so no tick
                        // is shown.
                        default:
                            i = -1;
                            break;
                    }
                    switch (i) {
                        case 0:
                            webBrowserHomeFragment.yandexCheckedImageView.setVisibility(View.VISIBLE);
                            break;
                        case 1:
                            webBrowserHomeFragment.bingCheckedImageView.setVisibility(View.VISIBLE);
                            break;
                        case 2:
                            webBrowserHomeFragment.baiduCheckedImageView.setVisibility(View.VISIBLE);
                            break;
                        case 3:
                            webBrowserHomeFragment.yahooCheckedImageView.setVisibility(View.VISIBLE);
                            break;
                        case 4:
                            webBrowserHomeFragment.duckCheckedImageView.setVisibility(View.VISIBLE);
                            break;
                        case 5:
                            webBrowserHomeFragment.googleCheckedImageView.setVisibility(View.VISIBLE);
                            break;
                    }
                } else {
                    webBrowserHomeFragment.foldImageView.setImageResource(R.drawable.ic_vector_search_engin_unfold);
                    webBrowserHomeFragment.enabled = true;
                    webBrowserHomeFragment.searchEnginListLayout.setVisibility(View.GONE);
                }
                break;
            default:
                DisplayModeDialogFragment optionPickerDialog = (DisplayModeDialogFragment) this.target;
                optionPickerDialog.onDisplayModeSelected(optionPickerDialog.normalListButton);
                break;
        }
    }
}
