/*
 * Serves two unrelated callbacks through one fragment reference: pull-to-refresh on
 * ForYouNewsFragment, and a float value change on SubtitleSyncDialog. Each callback casts the
 * stored fragment to the type it needs. A refresh either reshuffles cached news, when the last
 * recorded pull was under five minutes ago, or requests a random page. The value callback updates
 * the dialog's sync offset and its text.
 */
package app.callbacks;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.date.FuidProvider;
import app.prefs.SharedPreferencesHelper;
import app.tasks.FloatValueCallback;

import com.welvelix.thcommon_newscore.data.entity.NewsInfo;

import player.dialog.SubtitleSyncDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

/**
 * 下拉刷新与浮点数值变更的组合回调。
 */
public final class ForYouRefreshListener implements SwipeRefreshLayout.OnRefreshListener, FloatValueCallback {
    /**
     * Each callback casts this differently, so an instance must be built with the fragment type
     * that matches the interface it is registered for; a mismatch fails with ClassCastException.
     */
    public final Fragment fragment;

    public ForYouRefreshListener(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        ForYouNewsFragment newsFragment = (ForYouNewsFragment) fragment;
        ForYouNewsFragment.LOG.debug("refresh. ");

        // Without a context neither preferences nor loading can work, so the spinner is stopped at
        // once.
        if (newsFragment.context == null) {
            newsFragment.pullToRefresh = false;
            newsFragment.refreshLayout.setRefreshing(false);
        } else {
            newsFragment.pullToRefresh = true;
            long now = System.currentTimeMillis();
            long lastTime;
            if (newsFragment.context == null) {
                lastTime = 0L;
            } else {
                String code = ForYouNewsFragment.getCountryCode();
                SharedPreferencesHelper prefs = FuidProvider.PREFS;
                // The stored time is kept per country code, and 0 means no pull was recorded,
                // which always leads to a network load.
                lastTime = prefs.getLong(newsFragment.context, code + "_news_for_you_pull_refresh_time", 0L);
            }

            // 5 分钟内重复下拉时，直接打乱已缓存的新闻，不再请求
            if (lastTime > 0L && now - lastTime < 300000L) {
                ArrayList<NewsInfo> gathered = newsFragment.collectCachedNews();
                // An empty cache falls through to a network load, even inside the five minute
                // window.
                if (!gathered.isEmpty()) {
                    newsFragment.emptyGroup.setVisibility(View.GONE);
                    ArrayList<NewsInfo> shuffled = new ArrayList<>(gathered);
                    Collections.shuffle(shuffled);
                    newsFragment.applyNewsList(shuffled);
                    newsFragment.feedAdapter.setShowNewsOperate(false);
                    if (newsFragment.topAdapter != null) {
                        newsFragment.topAdapter.notifyDataSetChanged();
                    }
                    if (newsFragment.sourceAdapter != null) {
                        newsFragment.sourceAdapter.notifyDataSetChanged();
                    }
                    newsFragment.feedAdapter.notifyDataSetChanged();
                    newsFragment.saveRefreshTime(now);
                    newsFragment.pullToRefresh = false;
                    newsFragment.refreshLayout.setRefreshing(false);
                    newsFragment.maybeShowRefreshAd(-1);
                    return;
                }
            }

            // nextInt(19) returns 0 to 18, so the requested page is 2 to 20; page 1 is requested
            // by the retry click in OnClickDispatcher instead.
            int randomPage = new Random().nextInt(19) + 2;
            newsFragment.loadNews(randomPage, true, true);
        }
    }

    @Override
    public void onValueChanged(float value) {
        SubtitleSyncDialog dialog = (SubtitleSyncDialog) fragment;
        // Changes of 0.01 or less are ignored; for example, 1.505 against a stored 1.50 leaves
        // both the offset and the text unchanged.
        if (Math.abs(value - dialog.syncOffset) > 0.01F) {
            dialog.syncOffset = value;
            dialog.updateOffsetText();
        }
    }
}
