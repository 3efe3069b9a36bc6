/*
 * Shows a paged news list backed by a presenter. loadNews asks the presenter for a page with the
 * current cursor; onChannelRemoved receives a loaded page; onRefreshingChanged handles a request
 * that ended without a page or with an error. When msgQueue is true, the cursor and cacheUsed are
 * saved and the cursor is cleared, so the first page is loaded. Those saved values come back if
 * the shown list is merely reshuffled or if the request fails while items remain. After a pull
 * refresh, maybeShowRefreshAd chooses between an interstitial countdown dialog and a plain refresh
 * tip, within a stored daily limit. EventBus like updates repaint every row.
 */
package app.callbacks;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import logging.LogUtils;

import com.welvelix.common.ui.view.ThinkRecyclerView;
import com.welvelix.thcommon_newscore.data.entity.NewsInfo;
import com.welvelix.thcommon_newsui.domain.presenter.NewsDataPresenter;
import com.welvelix.thcommon_newsui.ui.dialog.RefreshCompleteDialogFragment;
import com.welvelix.thcommon_newsui.ui.dialog.SearchEngineClickListener;

import app.news.AppRouter;
import app.explore.ui.NewsListAdapter2;
import app.prefs.SharedPreferencesHelper;
import app.norlalio.ControlClickListener;
import app.util2.DensityUtils;
import app.mvp.BasePresenterFragment;
import app.misc.CounterBox;
import tts.RefreshAdHelper;
import ui.decor.DividerItemDecoration;
import app.date.FuidProvider;
import app.ads8.AdManager;
import app.logging.Logger2;
import news.model.ForYouNewsResponse;
import news.model.NewsCursor;
import text.digest.JsonHolder;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import app.ui.contract.NewsView;
import app.ui.contract.NewsPresenterContract;
import app.presenter.PresenterBinding;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import oneplayer.local.web.video.player.downloader.vault.R;

import org.greenrobot.eventbus.ThreadMode;

@PresenterBinding(NewsDataPresenter.class)
public class NewsListFragment2 extends BasePresenterFragment<NewsView> implements NewsPresenterContract{
    public static final Logger2 LOG = new Logger2(NewsListFragment2.class.getSimpleName());
    public NewsListAdapter2 newsAdapter;
    public Group emptyGroup;
    public TextView emptyText;
    public AppCompatImageView emptyImage;
    public AppCompatImageButton moveTopButton;
    public SwipeRefreshLayout refreshLayout;

    /**
     * JSON form of the next-page cursor. Null means the next request loads the first page, and
     * onChannelRemoved uses that to tell first pages from later ones.
     */
    @Nullable
    public String cursor;
    public boolean loading = false;
    /**
     * Set to true when a response carries no usable next cursor, that is, when no further page is
     * known.
     */
    public boolean cacheUsed = false;
    /**
     * True from a msgQueue load until its result arrives; it tells onRefreshingChanged to bring
     * back the saved cursor.
     */
    public boolean restoring = false;
    public boolean pullRefreshing = false;
    public boolean savedCacheUsed = false;
    @Nullable
    public Context context;

    /**
     * -1 until a first page arrives, then the id of that page's first item, passed to the adapter
     * together with feedStyle.
     */
    public int topNewsId = -1;
    /**
     * 0 before any first page; each first page then sets it randomly to 1 or 2.
     */
    public int feedStyle = 0;

    /**
     * With msgQueue false, the current cursor is sent unchanged, so the presenter continues from
     * where paging stopped.
     */
    public final void loadNews(int page, boolean msgQueue, boolean isPullRefresh) {
        pullRefreshing = isPullRefresh;
        if (msgQueue) {
            savedCursor  = cursor;
            savedCacheUsed = cacheUsed;
            restoring = true;
            cursor = null;
        }
        presenterHolder.getPresenter().onStatusChanged(msgQueue,page, cursor, isPullRefresh);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateNewsLikeStata(CounterBox data){
        LogUtils.appendAndLog(new StringBuilder("updateNewsLikeStata = "), data.count, LOG);
        if (newsAdapter != null){
            List<NewsInfo> newsList = newsAdapter.newsList;
            int size =  newsList == null?0:newsList.size();
            if (size > 0){
                newsAdapter.notifyItemRangeChanged(0,size,"like");
            }
        }
    }

    @Override
    public final void onChannelRemoved(ForYouNewsResponse forYouNewsResponse) {
        // The spinner is stopped even when the response turns out to have no items.
        if (refreshLayout != null) refreshLayout.setRefreshing(false);
        List<NewsInfo> news = forYouNewsResponse.getNewsList();

        // A null or empty page leaves the list, the cursor and all flags untouched.
        if (news == null || news.isEmpty()) return;

        emptyGroup.setVisibility(View.GONE);
        boolean isFirstPage = (cursor == null);
        // Only a first-page pull refresh may lead to the refresh ad or tip at the end.
        boolean showAd = isFirstPage && pullRefreshing;

        // On a first-page pull refresh, reshuffle the list already shown, or the loaded one if nothing is shown
        boolean useCache = isFirstPage
                && pullRefreshing
                && newsAdapter != null
                && newsAdapter.newsList != null
                && !newsAdapter.newsList.isEmpty();

        List<NewsInfo> displayNews;
        // Shuffling copies leaves the lists they came from in their original order.
        if (useCache) {
            displayNews = new ArrayList<>(newsAdapter.newsList);
            Collections.shuffle(displayNews);
        } else if (isFirstPage && pullRefreshing) {
            displayNews = new ArrayList<>(news);
            Collections.shuffle(displayNews);
        } else {
            // Later pages, and first pages that are not pull refreshes, keep the response order.
            displayNews = news;
        }
        //是否初始化高亮属性,只有第一页数据才初始化，加载下一页不需要设置
        if (isFirstPage) {
            cacheUsed = false;
            if (!displayNews.isEmpty()){
                NewsInfo newsInfo = displayNews.get(0);
                if (newsInfo != null){
                    this.topNewsId = newsInfo.getId();
                    // Randomly pick the feed style of the first page
                    this.feedStyle = new Random().nextBoolean() ? 1 : 2;
                }
            }
            if (newsAdapter != null){
                newsAdapter.setHighlight(topNewsId, feedStyle);
            }
            newsAdapter.setNews(displayNews);
        } else {
            // Later pages are appended from the raw response; shuffling only ever applies to first
            // pages.
            newsAdapter.addNews(news);
        }
        loading = false;

        NewsCursor newsCursor = null;
        if (useCache) {
            // The reshuffled list is the one already shown, so paging continues from the cursor
            // saved before the pull rather than from the new response.
            cursor = savedCursor;
            cacheUsed = savedCacheUsed;
        } else {
            newsCursor = forYouNewsResponse.getNextCursor();
            // A cursor without categories counts as the end. A null next cursor, for example,
            // gives cursor null and cacheUsed true, so the next load asks for the first page
            // again.
            boolean hasMore = newsCursor != null && newsCursor.hasCategories();
            cursor = hasMore && newsCursor != null
                    ? JsonHolder.sharedHelper.gson.toJson(newsCursor)
                    : null;
            cacheUsed = !hasMore;
        }

        // Record pull-refresh timestamp on success
        if (isFirstPage && pullRefreshing) {
            long nowTime = System.currentTimeMillis();
            if (context != null) {
                // The time is stored under a per-country key: a country of "DE" gives
                // "DE_news_top_pull_refresh_time", and an empty country gives
                // "us_news_top_pull_refresh_time".
                String country = Locale.getDefault().getCountry();
                if (country == null || country.isEmpty()) {
                    country = "us";
                }
                FuidProvider.PREFS.putLong(context,
                        country + "_news_top_pull_refresh_time", nowTime);
            }
            pullRefreshing = false;
        }

        // The restore state is cleared on every handled page, so a later failure can't bring back
        // a stale cursor.
        restoring = false;
        savedCursor = null;
        savedCacheUsed = false;
        newsAdapter.setShowNewsOperate(false);
        newsAdapter.notifyDataSetChanged();

        if (showAd) {
            // The count shown is the displayed size, which for a reshuffle is the size of the list
            // that was already on screen.
            maybeShowRefreshAd(displayNews.size());
        }
    }

    public int insertedCount = -1;
    public final RefreshAdHelper exposureTracker = new RefreshAdHelper();
    /**
     * Every early exit after the lifecycle checks shows the refresh tip with the stored count.
     * Only a ready interstitial opens the countdown dialog, whose listener then handles the ad.
     */
    public final void maybeShowRefreshAd(int insertedCount) {
        // The count is stored before the lifecycle checks, so it is kept even when the method
        // returns early.
        this.insertedCount = insertedCount;

        if (!isAdded() || !isResumed()) return;
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) return;

        SharedPreferencesHelper prefs = FuidProvider.PREFS;

        // Check feature toggle
        boolean enabled = prefs.getBoolean(activity,
                "news_list_refresh_interstitial_ads_enabled", false);
        // A missing preference reads as false, so the ad stays off until it is enabled.
        if (!enabled) {
            exposureTracker.show(this.insertedCount);
            return;
        }

        // Frequency limit
        long maxPerDay = prefs.getLong(activity,
                "news_list_refresh_interstitial_ads_max_show_count_per_day", 0L);
        // A limit of 0, or a missing one, turns the ad off and shows the tip.
        if (maxPerDay <= 0) {
            exposureTracker.show(this.insertedCount);
            return;
        }

        long lastShowTime = prefs.getLong(activity,
                "news_list_refresh_interstitial_ads_last_show_time", 0L);
        // A count from an earlier day is treated as 0. If the last showing was yesterday with a
        // stored count of 3, today's count is 0.
        long showCountToday = DateUtils.isToday(lastShowTime)
                ? prefs.getLong(activity, "news_list_refresh_interstitial_ads_show_count_today", 0L)
                : 0;
        // Reaching the limit, for example 2 shown with a maximum of 2, falls back to the tip.
        if (showCountToday >= maxPerDay) {
            exposureTracker.show(this.insertedCount);
            return;
        }

        if (AdManager.isInterstitialReady(activity, "I_Refresh")) {
            // Create and show dialog
            if (!getChildFragmentManager().isStateSaved() && getChildFragmentManager().findFragmentByTag("RefreshCompleteProDialogFragment") == null)  {
                RefreshCompleteDialogFragment dialog = RefreshCompleteDialogFragment.newInstance();
                dialog.listener = new PresenterActionHandler(this);
                dialog.show(getChildFragmentManager(), "RefreshCompleteProDialogFragment");
            }
        } else {
            exposureTracker.show(this.insertedCount);
        }
    }

    @Nullable
    public String savedCursor;

    /**
     * isNetError decides which empty-state message and image are used when there are no items to
     * show.
     */
    @Override
    public final void onRefreshingChanged(boolean isNetError) {
        loading = false;
        pullRefreshing = false;
        // Only a msgQueue load that still has items on screen gets its saved cursor back. With an
        // empty list the cleared cursor stays, so the next load starts at the first page.
        if (restoring) {
            if (newsAdapter != null && !newsAdapter.newsList.isEmpty()) {
                cursor = savedCursor;
                cacheUsed = savedCacheUsed;
            }
        }
        restoring = false;
        savedCursor = null;
        savedCacheUsed = false;
        if (refreshLayout != null) refreshLayout.setRefreshing(false);

        if (newsAdapter == null || newsAdapter.newsList.isEmpty()) {
            if (refreshLayout != null) refreshLayout.setRefreshing(false);
            // Show error state only when no data
            if (isNetError) {
                emptyText.setText(getString(R.string.network_error));
                emptyImage.setBackgroundResource(R.drawable.news_ic_vector_no_wifi);

            } else {
                emptyText.setText(getString(R.string.news_no_news));
                emptyImage.setBackgroundResource(R.drawable.news_ic_vector_empty_news_default);

            }
            emptyGroup.setVisibility(View.VISIBLE);
        } else {
            emptyGroup.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Kept for preference access and adapter creation; onViewCreated checks it for null before
        // building the list.
        this.context = context;
    }

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.news_fragment_news_list, container, false);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Pairs with the register in onViewCreated, which is skipped if this fragment is already
        // registered.
        EventBus.getDefault().unregister(this);
        exposureTracker.hide();
        if (newsAdapter != null){
            // Clearing the listener means the adapter no longer references this fragment.
            newsAdapter.listener = null;
        }
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered once per fragment and unregistered in onDestroy, so a rebuilt view skips
        // the register.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        AppCompatButton reloadButton = (AppCompatButton) findViewById(R.id.reload_btn);
        emptyGroup = (Group) findViewById(R.id.empty_group);
        emptyText = (TextView) findViewById(R.id.empty_tv);
        emptyImage = (AppCompatImageView) findViewById(R.id.no_news_iv);
        moveTopButton = (AppCompatImageButton) findViewById(R.id.move_top_btn);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        if (refreshLayout != null) {
            // The spinner shows at once because the view setup ends by loading the first page.
            refreshLayout.setRefreshing(true);
            refreshLayout.setColorSchemeResources(
                    android.R.color.holo_blue_light,
                    android.R.color.holo_red_light,
                    android.R.color.holo_orange_light);
            refreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.white);
            refreshLayout.setOnRefreshListener(new PullRefreshListener(this));
        }

        if (context != null ){
            ThinkRecyclerView recyclerView = (ThinkRecyclerView) findViewById(R.id.news_recycler_view);
            boolean isCastSupported  = AppRouter.getProChecker().isCastSupported();
            newsAdapter = new NewsListAdapter2(context,isCastSupported, 1, 6, "home");
            // topNewsId and feedStyle are fragment fields, so a rebuilt view keeps the last
            // highlight.
            newsAdapter.setHighlight(topNewsId, feedStyle);
            newsAdapter.listener = new TopNewsClickListener(this);
            LinearLayoutManager manager = new LinearLayoutManager(getContext());
            recyclerView.setLayoutManager(manager);
            recyclerView.addItemDecoration(new DividerItemDecoration(requireContext(), DensityUtils.dpToPx(1.0F), DensityUtils.dpToPx(20.0F)));
            recyclerView.setAdapter(newsAdapter);
            // Scrolling drives loading of later pages through this listener.
            recyclerView.addOnScrollListener(new LoadMoreScrollListener(this));
            moveTopButton.setOnClickListener(new ControlClickListener(recyclerView,2));
        }
        TextView tvRefreshTip = (TextView) findViewById(R.id.tv_news_refresh_tip);
        exposureTracker.bind(this, tvRefreshTip);
        if (reloadButton != null) {
            reloadButton.setOnClickListener(new SearchEngineClickListener(this,1));
        }
        // The first load uses page 1 and neither saves the cursor nor counts as a pull refresh.
        loadNews( 1,false, false);
    }
}
