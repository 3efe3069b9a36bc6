/*
 * Page callback for the news tab's ViewPager2. Each selection records the tab and refreshes the
 * tab state, then may start one-time work for two pages. Page 1 triggers a single feed refresh
 * through the presenter. Page 2 shows a loading state on the favorites page and reads the saved
 * favorites JSON on the favorites manager's executor. The parsed list or a failure is then
 * delivered to NewsLoadCallback on the main thread.
 */
package app.ui2;

import android.content.Context;

import androidx.viewpager2.widget.ViewPager2;

import com.welvelix.common.AppContext;

import com.welvelix.thcommon_newsui.manager.FavoriteNewsDataManager;
import com.welvelix.thcommon_newsui.manager.NewsManagerInitializer;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

public final class PageChangeListener extends ViewPager2.OnPageChangeCallback {
    public final NewsTabFragment fragment;

    public PageChangeListener(NewsTabFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onPageSelected(int position) {
        NewsTabFragment tabFragment = fragment;
        tabFragment.currentTab = position;
        tabFragment.refreshTabState();
        // feedRefreshed is set before the call, so the refresh runs only on the first visit to
        // page 1 for this fragment.
        if (position == 1 && !tabFragment.feedRefreshed) {
            tabFragment.feedRefreshed = true;
            tabFragment.presenterHolder.getPresenter().onQueueChanged();
            return;
        }
        // awaitingLoad blocks a second load while one is pending or after a success.
        // NewsLoadCallback.onFailed clears it, so a failed load is retried on the next visit to
        // page 2.
        if (position == 2 && !tabFragment.awaitingLoad) {
            tabFragment.awaitingLoad = true;
            Context ctx = tabFragment.getContext();
            // Without a context, awaitingLoad stays true even though no load was started.
            if (ctx != null) {
                NewsTabFragment.NewsPagerAdapter pagerAdapter = tabFragment.pagerAdapter;
                if (pagerAdapter != null) {
                    FavoriteNewsFragment favFragment = pagerAdapter.getThirdPage();
                    favFragment.loading = true;
                    favFragment.updateViews();
                }

                Context appCtx = ctx.getApplicationContext();
                tabFragment.newsManager.getClass();
                // The news manager is initialized with the application context before the
                // favorites manager is used.
                NewsManagerInitializer.init(appCtx);

                FavoriteNewsDataManager favManager = FavoriteNewsDataManager.getInstance();
                NewsLoadCallback cb = new NewsLoadCallback(tabFragment);

                favManager.executor.execute(() -> {
                    ArrayList list = new ArrayList();
                    try {
                        // Expects JSON shaped as data then favorite_news_list holding an array; a
                        // missing key or wrong type throws JSONException, which is reported as a
                        // failure.
                        JSONArray items = favManager.readData().getJSONObject("data").getJSONArray("favorite_news_list");
                        for (int i = 0; i < items.length(); i++) {
                            list.add(FavoriteNewsDataManager.fromJson(items.getJSONObject(i)));
                        }
                    } catch (JSONException e) {
                        // The read and parse run on the executor. Both outcomes return through
                        // runOnMainThread because the callbacks update views.
                        AppContext.runOnMainThread(cb::onFailed);
                        return;
                    }
                    AppContext.runOnMainThread(() -> cb.onLoaded(list));
                });
            }
        }
    }
}
