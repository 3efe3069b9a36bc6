/*
 * Handles the outcome of loading saved favorite news for the news tab's third page. On success it
 * clears the page's loading state and turns each entry with a video URL into a VideoNewsState
 * marked as downloaded. The same mapped items go into both the page's pending list and its adapter
 * before a redraw. On failure it clears the tab's awaitingLoad flag and marks the page as failed.
 * Both paths do nothing once the tab fragment has no context.
 */
package app.ui2;

import android.content.Context;
import android.text.TextUtils;

import com.welvelix.thcommon_newscore.data.entity.NewsInfo;
import com.welvelix.thcommon_newscore.data.entity.VideoNewsInfo;

import com.welvelix.thcommon_newsui.manager.FavoriteNewsDataManager;
import com.welvelix.thcommon_newsui.manager.PlaybackFailedManager;

import app.download.list.FavoriteNewsAdapter;

import news.holder.VideoNewsState;

import java.util.ArrayList;
import java.util.List;

public final class NewsLoadCallback implements FavoriteNewsDataManager.FavoriteListCallback<List<NewsInfo>> {
    public NewsLoadCallback(NewsTabFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onLoaded(ArrayList newsList) {
        NewsTabFragment tab = fragment;
        Context ctx = tab.getContext();
        // Fragment.getContext returns null once the fragment is detached, and then the result is
        // dropped.
        if (ctx != null) {
            NewsTabFragment.NewsPagerAdapter pagerAdapter = tab.pagerAdapter;
            if (pagerAdapter != null) {
                FavoriteNewsFragment favorites = pagerAdapter.getThirdPage();
                favorites.loading = false;
                favorites.updateViews();
            }

            Context appCtx = ctx.getApplicationContext();
            ArrayList<VideoNewsState> mapped = new ArrayList<>();
            if (!newsList.isEmpty()) {
                // The list is walked from last to first, so the mapped items come out reversed:
                // stored entries A, B, C appear as C, B, A.
                for (int i = newsList.size() - 1; i >= 0; --i) {
                    NewsInfo news = (NewsInfo) newsList.get(i);
                    // Null entries and entries whose video URL is null or empty are skipped;
                    // TextUtils.isEmpty covers both cases.
                    if (news != null && !TextUtils.isEmpty(news.getVideoUrl())) {
                        PlaybackFailedManager pm = tab.newsManager;
                        VideoNewsInfo vinfo = new VideoNewsInfo(news);
                        // getClass() only null-checks the manager, because buildItemInfo is called
                        // statically.
                        pm.getClass();
                        VideoNewsState item = PlaybackFailedManager.buildItemInfo(appCtx, vinfo);
                        item.downloaded = true;
                        mapped.add(item);
                    }
                }
            }

            NewsTabFragment.NewsPagerAdapter pagerAdapter2 = tab.pagerAdapter;
            if (pagerAdapter2 != null) {
                FavoriteNewsFragment fav = pagerAdapter2.getThirdPage();
                // pendingItems and the adapter's items get the same elements, so the page keeps
                // the mapped list even when its adapter does not exist yet.
                ArrayList items = fav.pendingItems;
                items.clear();
                items.addAll(mapped);
                // needsRefresh is set and loadFailed cleared, so an earlier failure state does not
                // linger after a success.
                fav.needsRefresh = true;
                fav.loadFailed = false;
                FavoriteNewsAdapter favAdapter = fav.adapter;
                if (favAdapter != null) {
                    ArrayList aitems = favAdapter.items;
                    aitems.clear();
                    aitems.addAll(mapped);
                    favAdapter.notifyDataSetChanged();
                }
                fav.updateViews();
            }
        }
    }

    @Override
    public final void onFailed() {
        NewsTabFragment tab = fragment;
        if (tab.getContext() != null) {
            // Only this failure path resets awaitingLoad; onLoaded leaves it true.
            // PageChangeListener therefore starts a new load on a later visit only after a
            // failure.
            tab.awaitingLoad = false;
            NewsTabFragment.NewsPagerAdapter pagerAdapter = tab.pagerAdapter;
            if (pagerAdapter != null) {
                FavoriteNewsFragment favorites = pagerAdapter.getThirdPage();
                favorites.loading = false;
                favorites.updateViews();
            }

            NewsTabFragment.NewsPagerAdapter pagerAdapter2 = tab.pagerAdapter;
            if (pagerAdapter2 != null) {
                FavoriteNewsFragment favorites = pagerAdapter2.getThirdPage();
                favorites.loadFailed = true;
                favorites.updateViews();
            }
        }
    }
    public final NewsTabFragment fragment;
}
