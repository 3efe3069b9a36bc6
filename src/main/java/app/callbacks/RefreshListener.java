/*
 * Backs two callbacks with one untyped target: pull-to-refresh for NewsListFragment, and a delete
 * confirmation whose target is a Runnable. The refresh follows the same steps as the for-you
 * refresh, but logs ACT_RefreshNewsPage and keys its last pull time by country and category.
 * Within five minutes of the last recorded pull it reshuffles the displayed news; otherwise it
 * requests a random page.
 */
package app.callbacks;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentResultListener;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import analytics.EventTracker;
import app.date.FuidProvider;
import app.parcel.Strings;

import com.welvelix.thcommon_newscore.data.entity.NewsInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;
import java.util.Random;

/**
 * 通用回调：下拉刷新与删除确认结果。
 * <p>
 * target 字段是 Object 类型，在各回调中按用途进行强制类型转换 (Cast)。
 */
public final class RefreshListener implements SwipeRefreshLayout.OnRefreshListener, FragmentResultListener {

    public final Object target;

    public RefreshListener(Object target) {
        this.target = target;
    }

    // -------------------------------------------------------------------------
    // 行为 1: 下拉刷新 (Pull-to-refresh) -> 处理 NewsListFragment
    // -------------------------------------------------------------------------
    @Override
    public void onRefresh() {
        // 强制类型转换：将 Object 转换为 NewsListFragment
        NewsListFragment fragment = (NewsListFragment) target;

        NewsListFragment.LOG.debug("refresh. ");

        // With no context nothing can load, so the spinner stops and the method returns before the
        // event is logged.
        if (fragment.context == null) {
            fragment.pullRefreshing = false;
            fragment.refreshLayout.setRefreshing(false);
            return;
        }

        EventTracker.getInstance().trackEvent("ACT_RefreshNewsPage", null);
        fragment.pullRefreshing = true;

        long currentTime = System.currentTimeMillis();
        long lastRefreshTime = 0L;

        // A null or empty category leaves lastRefreshTime at 0, which always takes the network
        // path.
        if (fragment.context != null && fragment.category != null && !fragment.category.isEmpty()) {
            // The country comes from the default locale, with "us" when it is empty, so each
            // country and category pair keeps its own pull time.
            String country = Locale.getDefault().getCountry();
            if (country == null || country.isEmpty()) {
                country = "us";
            }
            lastRefreshTime = FuidProvider.PREFS.getLong(
                    fragment.context,
                    Strings.concat(country, "_", fragment.category, "_news_normal_pull_refresh_time"),
                    0L);
        }

        // 5 分钟内重复下拉时，直接打乱已展示的新闻，不再请求
        if (lastRefreshTime > 0L && currentTime - lastRefreshTime < 300000L) {
            ArrayList<NewsInfo> gathered = fragment.gatherDisplayedNews();
            // An empty display list falls back to the network request, even inside the window.
            if (!gathered.isEmpty()) {
                fragment.emptyGroup.setVisibility(View.GONE);
                ArrayList<NewsInfo> shuffled = new ArrayList<>(gathered);
                Collections.shuffle(shuffled);
                fragment.distributeNews(shuffled);
                fragment.feedAdapter.setShowNewsOperate(false);

                if (fragment.newsAdapter != null) {
                    fragment.newsAdapter.notifyDataSetChanged();
                }
                fragment.feedAdapter.notifyDataSetChanged();

                fragment.saveRefreshTime(currentTime);
                fragment.pullRefreshing = false;
                fragment.refreshLayout.setRefreshing(false);
                fragment.maybeShowRefreshAd(-1);
                return;
            }
        }

        // nextInt(19) returns 0 to 18, and adding 2 gives pages 2 to 20.
        int randomPage = new Random().nextInt(19) + 2;
        fragment.requestNews(randomPage, true, true);
    }

    // -------------------------------------------------------------------------
    // 行为 2: 结果通知 (Result Notification) -> 删除确认后执行 Runnable
    // -------------------------------------------------------------------------
    @Override
    public void onFragmentResult(String requestKey, Bundle result) {
        Runnable action = (Runnable) target;
        // The action runs only when the result holds bundle_key_delete_confirmed as true; a
        // missing key counts as false, and requestKey is not checked.
        if (result.getBoolean("bundle_key_delete_confirmed", false)) {
            action.run();
        }
    }
}
