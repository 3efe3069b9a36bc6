/*
 * Handles two separate callbacks on one untyped owner: a swipe-to-refresh on the follow news
 * fragment and a fragment result for the cast dialog helper. A pull refresh within five minutes of
 * the last one reshuffles the news already shown instead of fetching, and stores the new time;
 * otherwise it requests fresh following news. The fragment result starts the cast guide listener
 * and then releases the helper. The callback that fires decides which cast of the owner happens,
 * so the owner must be of that class.
 */
package app.callbacks;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.welvelix.thcommon_newscore.data.entity.NewsInfo;

import app.prefs.SharedPreferencesHelper;
import app.media.helper.CastCapability;
import app.date.FuidProvider;
import app.logging.Logger2;
import app.player.config.AudioSettings;
import app.cast.CastDialogHelper;

import java.util.ArrayList;
import java.util.Collections;

public final class FollowRefreshCallback implements SwipeRefreshLayout.OnRefreshListener, androidx.fragment.app.FragmentResultListener {
    public final Object owner;

    @Override
    public void onRefresh() {
        FollowNewsFragment fragment = (FollowNewsFragment) owner;
        Logger2 logger = FollowNewsFragment.LOG;
        // Without a context the preferences can't be read, so the spinner is stopped and nothing
        // is loaded.
        if (fragment.context == null) {
            fragment.pullRefreshing = false;
            fragment.refreshLayout.setRefreshing(false);
            return;
        }

        fragment.pullRefreshing = true;
        long nowTime = System.currentTimeMillis();
        Context appContext = fragment.context;
        SharedPreferencesHelper prefs = FuidProvider.PREFS;

        long lastTime = prefs.getLong(appContext, "news_follow_pull_refresh_time", 0);
        // A stored time of 0 means no earlier refresh. 5 * 60 * 1000 = 300000 ms, so a pull 200000
        // ms after the last one takes the shuffle path, and one 400000 ms after it fetches.
        boolean withinCooldown = lastTime > 0 && (nowTime - lastTime) < 5 * 60 * 1000L;

        if (withinCooldown) {
            ArrayList<NewsInfo> cachedNews = fragment.collectDisplayedNews();
            // An empty displayed list falls through to the network request even inside the
            // cooldown.
            if (!cachedNews.isEmpty()) {
                fragment.emptyGroup.setVisibility(View.GONE);
                ArrayList<NewsInfo> shuffled = new ArrayList<>(cachedNews);
                Collections.shuffle(shuffled);

                fragment.applyNewsList(shuffled);
                fragment.secondaryNewsAdapter.setShowNewsOperate(false);

                if (fragment.primaryNewsAdapter != null) {
                    fragment.primaryNewsAdapter.notifyDataSetChanged();
                }
                if (fragment.followListAdapter != null) {
                    fragment.followListAdapter.notifyDataSetChanged();
                }
                fragment.secondaryNewsAdapter.notifyDataSetChanged();

                logger.debug("refresh within cooldown, shuffle current news list only");
                // The time is rewritten on every shuffle, so repeated pulls keep restarting the
                // five-minute window from the latest pull.
                prefs.putLong(fragment.context, "news_follow_pull_refresh_time", nowTime);

                fragment.pullRefreshing = false;
                fragment.refreshLayout.setRefreshing(false);
                // No items were fetched, so -1 is passed as the inserted count.
                fragment.maybeShowRefreshAd(-1);
                return;
            }
        }

        logger.debug("refresh. ");
        // Reached on the first refresh, outside the cooldown, or when nothing is displayed.
        fragment.requestFollowingNews(true, false, true);
    }

    @Override
    public void onFragmentResult(String requestKey, Bundle bundle) {
        CastDialogHelper helper = (CastDialogHelper) owner;
        // The support check runs only when a cast module is configured.
        if (AudioSettings.holder.castModule != null) {
            CastCapability.instance.checkSupport(helper.activity);
        }
        // "cast_to_browser": the session's guide listener opens the cast guide.
        CastDialogHelper.CastGuideListener guideListener = helper.callback;
        if (guideListener != null) {
            guideListener.onStart();
        }
        // Release runs last, after the listener is told.
        helper.release();
    }

    // (An OnCompleteListener case of the gms tasks library was merged here; no app code uses it.)

    public FollowRefreshCallback(Object target) {
        this.owner = target;
    }
}
