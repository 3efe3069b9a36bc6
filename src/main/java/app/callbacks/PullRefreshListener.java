/*
 * Handles a swipe on the NewsListFragment2 list. Within five minutes of the last saved top
 * refresh, and while its adapter already holds news, it reshuffles that news locally instead of
 * going to the network. Otherwise it calls loadNews with a random size and both refresh flags set.
 * The saved time is keyed by country and updated only on the local reshuffle path.
 */
package app.callbacks;

import android.view.View;

import android.content.Context;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.welvelix.thcommon_newscore.data.entity.NewsInfo;

import app.date.FuidProvider;
import app.explore.ui.NewsListAdapter2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public final class PullRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    public final NewsListFragment2 fragment;

    public PullRefreshListener(NewsListFragment2 newsListFragment2) {
        this.fragment = newsListFragment2;
    }

    @Override
    public final void onRefresh() {
        NewsListFragment2.LOG.debug("refresh. ");
        NewsListFragment2 newsListFragment2 = this.fragment;
        // Without a context, the spinner is stopped and nothing is loaded.
        if (newsListFragment2.context == null) {
            newsListFragment2.pullRefreshing = false;
            newsListFragment2.refreshLayout.setRefreshing(false);
            return;
        }
        newsListFragment2.pullRefreshing = true;
        long currentTimeMillis = System.currentTimeMillis();
        Context context = newsListFragment2.context;
        long lastRefreshTime = 0;
        if (context != null) {
            String locale = Locale.getDefault().getCountry();
            if (locale == null || locale.isEmpty()) {
                locale = "us";
            }
            lastRefreshTime = FuidProvider.PREFS.getLong(context, locale + "_news_top_pull_refresh_time", 0L);
        }
        // 300000 ms is five minutes. A missing time, or one at least that old, triggers a network
        // load whose size comes from nextInt(19) + 2, which is in the range 2 to 20.
        if (lastRefreshTime <= 0 || currentTimeMillis - lastRefreshTime >= 300000) {
            newsListFragment2.loadNews(new Random().nextInt(19) + 2, true, true);
            return;
        }
        NewsListAdapter2 newsListAdapter2 = newsListFragment2.newsAdapter;
        if (newsListAdapter2 == null) {
            newsListFragment2.loadNews(new Random().nextInt(19) + 2, true, true);
            return;
        }
        List<NewsInfo> list = newsListAdapter2.newsList;
        if (list == null || list.isEmpty()) {
            newsListFragment2.loadNews(new Random().nextInt(19) + 2, true, true);
            return;
        }
        newsListFragment2.emptyGroup.setVisibility(View.GONE);
        // The shuffle works on a copy, which then replaces the adapter's list through setNews.
        ArrayList arrayList = new ArrayList(list);
        Collections.shuffle(arrayList);
        newsListFragment2.newsAdapter.setNews(arrayList);
        newsListFragment2.newsAdapter.setShowNewsOperate(false);
        Context prefsContext = newsListFragment2.context;
        if (prefsContext != null) {
            String locale2 = Locale.getDefault().getCountry();
            if (locale2 == null || locale2.isEmpty()) {
                locale2 = "us";
            }
            FuidProvider.PREFS.putLong(prefsContext, locale2 + "_news_top_pull_refresh_time", currentTimeMillis);
        }
        newsListFragment2.pullRefreshing = false;
        newsListFragment2.refreshLayout.setRefreshing(false);
        // Passing -1 as the count asks for the refresh ad or tip after a local reshuffle.
        newsListFragment2.maybeShowRefreshAd(-1);
    }
}
