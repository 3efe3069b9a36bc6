/*
 * Drives a news tab that lists articles from the news sources the user follows, plus a horizontal
 * strip of those sources. On view creation it records the followed ids, starts a load through the
 * bound presenter, and splits each first page across three adapters chained in a ConcatAdapter:
 * items 0–3, items 4–6 and the rest. Several fields are shared by the request and callback
 * methods: requesting, nextCursor, reachedEnd and a saved-cursor snapshot. requestFollowingNews
 * fills them, and onStateChanged or onLoadingStateChanged settles them. On resume the stored
 * follow ids are compared with the current ones to decide whether to reload from the first page.
 */
package app.callbacks;

import java.util.Map;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.welvelix.common.ui.view.ThinkRecyclerView;
import com.welvelix.thcommon_newscore.data.entity.NewsInfo;
import com.welvelix.thcommon_newscore.data.entity.NewsSourceItemInfo;
import com.welvelix.thcommon_newsui.domain.presenter.NewsFollowingPresenter;
import com.welvelix.thcommon_newsui.domain.presenter.NewsSourcePresenter;
import com.welvelix.thcommon_newsui.manager.NewsSourceFollowDataUtil;
import com.welvelix.thcommon_newsui.manager.NewsUtils;
import com.welvelix.thcommon_newsui.ui.activity.MoreOptionsClickListener;
import com.welvelix.thcommon_newsui.ui.activity.MultiActionClickListener3;
import com.welvelix.thcommon_newsui.ui.activity.NewsDetailClickListener;
import com.welvelix.thcommon_newsui.ui.activity.NewsSummaryActivity;
import com.welvelix.thcommon_newsui.ui.dialog.RefreshCompleteDialogFragment;
import com.welvelix.thcommon_newsui.ui.view.InnerRecyclerView;

import app.ads8.AdManager;
import analytics.EventTracker;
import app.core.RecommendRunnable;
import app.database.IntegerSumFunction;
import app.explore.ui.FollowedNewsSourceAdapter;
import app.explore.ui.ForYouAdapter;
import app.explore.ui.NewsListAdapter2;
import app.misc.CounterBox;
import app.mvp.BasePresenterFragment;
import app.news.AppRouter;
import app.util2.DensityUtils;
import app.presenter.PresenterBinding;
import app.ui.contract.LoadingView;
import app.ui.contract.ResultView;
import app.ui.contract.SourceListView;
import news.model.NewsListResponse;
import news.holder.PendingNews;
import oneplayer.local.web.video.player.downloader.vault.R;
import app.logging.Logger2;
import app.date.FuidProvider;
import tts.NewsReporter;
import tts.RefreshAdHelper;
import ui.decor.DividerItemDecoration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The annotation names the presenter class that presenterHolder supplies; each news request goes
 * through presenterHolder.getPresenter().onResultsReady.
 */
@PresenterBinding(NewsFollowingPresenter.class)
public class FollowNewsFragment extends BasePresenterFragment<ResultView> implements LoadingView, SourceListView {
    public static final Logger2 LOG = new Logger2(FollowNewsFragment.class.getSimpleName());

    /**
     * Shows the refresh tip when a manual refresh cannot or should not show the interstitial
     * dialog; it is bound to a view in onViewCreated and hidden in onDestroy.
     */
    public final RefreshAdHelper refreshTipHelper = new RefreshAdHelper();

    /**
     * Last count passed to maybeShowRefreshAd; it stays -1 until the first manual refresh
     * completes and is kept even when the method returns early.
     */
    public int pendingRefreshCount = -1;
    /**
     * Set before every request and cleared by onStateChanged or onLoadingStateChanged;
     * refreshFollowingIfChanged and the tail of onViewCreated skip their request while it is true.
     */
    public boolean requesting = false;
    public boolean reachedEnd = false;
    /**
     * Along with pendingCursor and savedReachedEnd, this holds the paging state that a refresh
     * discards, so it can be put back if the refresh shows nothing new.
     */
    public boolean hasSavedCursor = false;
    public boolean pullRefreshing = false;
    public boolean savedReachedEnd = false;
    /**
     * Set after an online list is applied so the next onItemSelected call is dropped once and
     * cannot overwrite fresh data.
     */
    public boolean skipNextShow = false;
    /**
     * Keeps the delayed recommendation from being posted more than once per fragment instance.
     */
    public boolean recommendShown = false;
    /**
     * Carries the delayed RecommendRunnable; onDestroy clears its queue so nothing runs after the
     * view is gone.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Id of the first item of the latest non-empty list, pushed to every adapter by
     * refreshAdapterStates together with displayMode.
     */
    public int firstNewsId = -1;
    public int displayMode = 0; // 当前页卡片展示模式（有新闻时随机取 1 或 2）
    @NonNull
    public final PendingNews pendingNews = new PendingNews();

    /**
     * Null means the next response is treated as a first page; requestFollowingNews sets it to
     * null on refresh, and onStateChanged tests for that.
     */
    @Nullable
    public String nextCursor;
    @Nullable
    public String pendingCursor;
    @Nullable
    public Context context;
    /**
     * Current followed source ids sent with every request and persisted by saveFollowIds.
     */
    @Nullable
    public int[] followingSourceIds;

    public NewsListAdapter2 primaryNewsAdapter;
    public NewsListAdapter2 secondaryNewsAdapter;
    public FollowedNewsSourceAdapter sourceAdapter;

    public androidx.recyclerview.widget.ConcatAdapter concatAdapter;
    public ForYouAdapter followListAdapter;

    public SwipeRefreshLayout refreshLayout;
    public Group emptyGroup;
    public TextView emptyText;
    public AppCompatImageView noNewsImage;
    public LinearLayout notFollowingContainer;
    public RelativeLayout sourceContainer;
    @Nullable
    public ThinkRecyclerView newsRecyclerView;
    public AppCompatImageButton moveTopButton;

    @Override
    public final void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    @Nullable
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.news_fragment_follow_news_list, container, false);
    }

    @Override
    public final void onDestroy() {
        EventBus.getDefault().unregister(this);
        mainHandler.removeCallbacksAndMessages(null);
        refreshTipHelper.hide();
        if (primaryNewsAdapter != null) {
            primaryNewsAdapter.listener = null;
            primaryNewsAdapter.destroy();
        }
        if (secondaryNewsAdapter != null) {
            secondaryNewsAdapter.listener = null;
            secondaryNewsAdapter.destroy();
        }
        super.onDestroy();
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public final void onResume() {
        // Rebinds every row in case like or follow state changed while paused, then posts the
        // follow-id check so it runs after resume has finished.
        super.onResume();
        if (concatAdapter != null) {
            concatAdapter.notifyDataSetChanged();
        }

        if (context == null) {
            return;
        }

        // Posting defers the comparison to a later main-loop turn; refreshFollowingIfChanged
        // itself returns early if a load is still in flight.
        new Handler().post(this::refreshFollowingIfChanged);
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        Context ctx = requireContext();

        // The first-open date is written only when absent; onStateChanged later compares it with
        // today's date to decide on the recommendation.
        if (FuidProvider.PREFS.getString(ctx, "news_recommend_last_open_date", null) == null) {
            FuidProvider.PREFS.putString(ctx, "news_recommend_last_open_date", NewsUtils.formatDate(new Date()));
        }

        // This first load is issued before any views are looked up. Its callbacks use emptyGroup,
        // refreshLayout and the adapters, so they depend on arriving after this method returns.
        // It carries the stored follow ids, which are persisted for refreshFollowingIfChanged.
        followingSourceIds = NewsSourceFollowDataUtil.getInstance().getFollowIds();
        saveFollowIds(followingSourceIds, ctx);
        requesting = true;
        // nextCursor is null on a fresh fragment, so this asks for the first page.
        presenterHolder.getPresenter().onResultsReady(followingSourceIds, nextCursor, true, true, false);

        // A separate presenter loads the source strip; its results come back through
        // onSourcesShown and onEmptyShown.
        NewsSourcePresenter newsSourcePresenter = new NewsSourcePresenter();
        newsSourcePresenter.attachView(this);
        newsSourcePresenter.onRetry();

        if (context != null) {
            AppCompatButton reloadButton = (AppCompatButton) findViewById(R.id.reload_btn);
            emptyGroup = (Group) findViewById(R.id.empty_group);
            emptyText = (TextView) findViewById(R.id.empty_tv);
            noNewsImage = (AppCompatImageView) findViewById(R.id.no_news_iv);
            moveTopButton = (AppCompatImageButton) findViewById(R.id.move_top_btn);

            TextView tvNewsRefreshTip = (TextView) findViewById(R.id.tv_news_refresh_tip);
            refreshTipHelper.bind(FollowNewsFragment.this, tvNewsRefreshTip);

            AppCompatButton btnNotUnfollowing = (AppCompatButton) findViewById(R.id.btn_not_unfollowing);
            notFollowingContainer = (LinearLayout) findViewById(R.id.ll_not_unfollowing_container);
            if (notFollowingContainer != null) {
                notFollowingContainer.setVisibility(View.GONE);
            }

            refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
            if (refreshLayout != null) {
                refreshLayout.setRefreshing(true);
                refreshLayout.setColorSchemeResources(
                        android.R.color.holo_blue_light,
                        android.R.color.holo_red_light,
                        android.R.color.holo_orange_light
                );
                refreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.white);
                // Pulling down calls back through FollowRefreshCallback, which is expected to
                // issue a refresh via requestFollowingNews.
                refreshLayout.setOnRefreshListener(new FollowRefreshCallback(this));
            }

            if (context != null) {
                // ── 前4条用 primaryNewsAdapter，第5-7条用 followListAdapter ──
                boolean isCastConnected = AppRouter.getProChecker().isCastSupported();

                newsRecyclerView = (ThinkRecyclerView) findViewById(R.id.news_recycler_view);
                followListAdapter = new ForYouAdapter(context, "follow", isCastConnected);
                followListAdapter.listener = new NewsFeedCallbacks(this);

                primaryNewsAdapter = new NewsListAdapter2(context, isCastConnected,
                        2, 4, "follow");
                primaryNewsAdapter.listener = new TopicNewsItemListener(this);

                // ── 第8条以后 ────────────────────────────────────────────────
                secondaryNewsAdapter = new NewsListAdapter2(context, isCastConnected,
                        1, 5, "follow");
                secondaryNewsAdapter.listener = new TopicNewsItemListener(this);

                // Runs before the adapters are chained so all three start with the current
                // firstNewsId and displayMode, which are -1 and 0 before any list arrives.
                refreshAdapterStates();

                androidx.recyclerview.widget.ConcatAdapter.Config config =
                        androidx.recyclerview.widget.ConcatAdapter.Config.DEFAULT;
                // Chain order fixes the visual order: primary slice first, then the three-item
                // block, then the open-ended tail that paging appends to.
                concatAdapter = new androidx.recyclerview.widget.ConcatAdapter(config,
                        primaryNewsAdapter, followListAdapter, secondaryNewsAdapter);

                Context context = getContext();
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
                if (newsRecyclerView != null) {
                    newsRecyclerView.setLayoutManager(linearLayoutManager);

                    DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(
                            requireContext(), DensityUtils.dpToPx(1.0F), DensityUtils.dpToPx(20.0F));
                    newsRecyclerView.addItemDecoration(dividerItemDecoration);

                    newsRecyclerView.setAdapter(concatAdapter);
                    // The scroll listener is where further pages are expected to be requested,
                    // based on requesting and reachedEnd.
                    newsRecyclerView.addOnScrollListener(new NewsScrollListener(this));

                    if (moveTopButton != null) {
                        moveTopButton.setOnClickListener(new MultiActionClickListener3(this, 1));
                    }
                }
            }

            if (context != null) {
                sourceContainer = (RelativeLayout) findViewById(R.id.ll_news_source_follow_container);
                InnerRecyclerView rvSourceList = (InnerRecyclerView) findViewById(R.id.rv_news_source_list);
                if (rvSourceList != null) {
                    Context context = this.context;
                    rvSourceList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));

                    ConstraintLayout clFollowMore = (ConstraintLayout) findViewById(R.id.cl_news_source_follow_more);
                    if (clFollowMore != null) {
                        clFollowMore.setOnClickListener(new NewsDetailClickListener(this, 1));
                    }

                    sourceAdapter = new FollowedNewsSourceAdapter(this.context,
                            new CastSortClickListener(this));

                    rvSourceList.setAdapter(sourceAdapter);

                    ArrayList<NewsSourceItemInfo> allSourceList = NewsSourceFollowDataUtil.getInstance().getAll();

                    Context prefsContext = this.context;
                    if (prefsContext != null) {
                        // Stores the followed-source count; Math.max keeps the value at zero or
                        // above.
                        FuidProvider.PREFS.putInt(prefsContext, Math.max(allSourceList.size(), 0),
                                "news_followed_domain_count");
                    }

                    // The strip first shows the stored follow list; onSourcesShown may replace it
                    // once the source presenter responds.
                    updateFollowingAdapter(allSourceList);
                }
            }

            if (reloadButton != null) {
                reloadButton.setOnClickListener(new ClickDispatcher(this, 0));
            }

            if (btnNotUnfollowing != null) {
                btnNotUnfollowing.setOnClickListener(new MoreOptionsClickListener(this, 1));
            }
        }

        // Runs only if requesting was cleared by the time the views were wired; the first load
        // above sets it, so normally this second request is skipped.
        if (context != null && !requesting) {
            followingSourceIds = NewsSourceFollowDataUtil.getInstance().getFollowIds();
            requesting = true;
            requestFollowingNews(true, true, false);
            saveFollowIds(followingSourceIds, context);
        }
    }

    public static void openNewsSummary(FollowNewsFragment followNewsFragment, NewsInfo newsInfo, String detailWay) {
        // Does nothing once the fragment has lost its context; otherwise it logs a click event and
        // then opens the summary screen.
        if (followNewsFragment.context == null) return;
        Map<String, Object> params = new HashMap<>();
        params.put("from", "follow_news");
        params.put("type", "follow");
        EventTracker.getInstance().trackEvent("CLK_ViewNews", params);
        NewsSummaryActivity.start(followNewsFragment.context, newsInfo, "follow", detailWay);
    }

    /** 从 [list] 中按索引安全截取，越界项跳过 */
    @NonNull
    public static ArrayList<NewsInfo> sliceNews(int start, int count, @NonNull List<NewsInfo> list) {
        // Out-of-range and null entries are skipped, not padded. For example, start 4 and count 3
        // over a 6-item list read indices 4 and 5, and index 6 is dropped, giving 2 items.
        ArrayList<NewsInfo> result = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            int idx = start + i;
            NewsInfo item = (idx >= 0 && idx < list.size()) ? list.get(idx) : null;
            if (item != null) result.add(item);
        }
        return result;
    }

    /**
     * Splits one list across the three adapters. A 10-item list gives indices 0–3 to
     * primaryNewsAdapter, 4–6 to the pending block and 7–9 to secondaryNewsAdapter. A 5-item list
     * gives 4, 1 and 0.
     */
    public final void applyNewsList(@NonNull List<NewsInfo> newsList) {
        // firstNewsId and displayMode change only for a non-empty list whose first item is
        // non-null; otherwise the previous values are reused.
        if (!newsList.isEmpty()) {
            NewsInfo first = newsList.get(0);
            if (first != null) {
                firstNewsId = first.getId();
                displayMode = new Random().nextBoolean() ? 1 : 2;
            }
        }
        // Called before setNews so the adapters already hold the new id and mode when they bind
        // the new rows.
        refreshAdapterStates();
        if (primaryNewsAdapter != null) primaryNewsAdapter.setNews(sliceNews(0, 4, newsList));

        // The pending block is copied into a new list before it is handed to followListAdapter.
        pendingNews.items = new ArrayList<>(sliceNews(4, 3, newsList));
        followListAdapter.setNewsData(pendingNews);

        ArrayList<NewsInfo> secondaryList = newsList.size() > 7
                ? new ArrayList<>(newsList.subList(7, newsList.size()))
                : new ArrayList<>();
        secondaryNewsAdapter.setNews(secondaryList);
    }

    /** 同步当前 firstNewsId/displayMode 到所有 adapter */
    public final void refreshAdapterStates() {
        // Each adapter gets the same pair; followListAdapter receives them through its
        // scrollPosition and scrollOffset fields and is then fully redrawn.
        if (primaryNewsAdapter != null) primaryNewsAdapter.setHighlight(firstNewsId, displayMode);
        if (secondaryNewsAdapter != null) secondaryNewsAdapter.setHighlight(firstNewsId, displayMode);
        if (followListAdapter != null) {
            followListAdapter.scrollPosition = firstNewsId;
            followListAdapter.scrollOffset = displayMode;
            followListAdapter.notifyDataSetChanged();
        }
    }

    /** 收集当前页所有已展示的新闻（去重） */
    @NonNull
    public final ArrayList<NewsInfo> collectDisplayedNews() {
        // Walks primary, then pending, then secondary, keeping only the first item seen for each
        // id. The order follows the screen, and the size is used as the count for the refresh ad
        // tip.
        ArrayList<NewsInfo> result = new ArrayList<>();
        HashSet<Integer> seen = new HashSet<>();
        if (primaryNewsAdapter != null) {
            List<NewsInfo> items = primaryNewsAdapter.newsList;
            if (items != null) {
                for (NewsInfo item : items) {
                    if (item == null) continue;
                    int id = item.getId();
                    if (!seen.contains(id)) {
                        seen.add(id);
                        result.add(item);
                    }
                }
            }
        }
        for (NewsInfo item : (List<NewsInfo>) Collections.unmodifiableList(pendingNews.items)) {
            if (item == null) continue;
            int id = item.getId();
            if (!seen.contains(id)) {
                seen.add(id);
                result.add(item);
            }
        }
        if (secondaryNewsAdapter != null) {
            List<NewsInfo> items = secondaryNewsAdapter.newsList;
            if (items != null) {
                for (NewsInfo item : items) {
                    if (item == null) continue;
                    int id = item.getId();
                    if (!seen.contains(id)) {
                        seen.add(id);
                        result.add(item);
                    }
                }
            }
        }
        return result;
    }

    @Override
    public final void onLoadingStateChanged(boolean isError) {
        // Error or empty path: the load is over, so both request flags drop whatever the outcome.
        requesting = false;
        pullRefreshing = false;
        // The snapshot is restored only while rows are still visible, so paging continues from
        // where the old list stood; with nothing shown, nextCursor stays null and the next load
        // starts fresh.
        if (hasSavedCursor && hasAnyNews()) {
            nextCursor = pendingCursor;
            reachedEnd = savedReachedEnd;
        }
        hasSavedCursor = false;
        pendingCursor = null;
        savedReachedEnd = false;

        if (refreshLayout != null) refreshLayout.setRefreshing(false);
        // With any rows on screen the empty view stays hidden, even after an error.
        if (hasAnyNews()) {
            emptyGroup.setVisibility(View.GONE);
            return;
        }
        if (refreshLayout != null) refreshLayout.setRefreshing(false);
        // isError picks the network-error text and icon; otherwise the plain no-news text and icon
        // are shown.
        if (isError) {
            emptyText.setText(getString(R.string.network_error));
            noNewsImage.setBackgroundResource(R.drawable.news_ic_vector_no_wifi);
        } else {
            emptyText.setText(getString(R.string.news_no_news));
            noNewsImage.setBackgroundResource(R.drawable.news_ic_vector_empty_news_default);
        }
        emptyGroup.setVisibility(View.VISIBLE);
    }

    public final boolean hasAnyNews() {
        // Counts the three adapters' contents; true if any one slice has rows.
        boolean hasPrimary = primaryNewsAdapter != null && !primaryNewsAdapter.newsList.isEmpty();
        boolean hasFollow = followListAdapter != null && followListAdapter.rows.size() > 0;
        boolean hasSecondary = secondaryNewsAdapter != null && !secondaryNewsAdapter.newsList.isEmpty();
        return hasPrimary || hasFollow || hasSecondary;
    }

    public final void requestFollowingNews(boolean refresh, boolean simple, boolean manualRefresh) {
        // Snapshot for refresh: the current cursor and end flag are parked, and nextCursor becomes
        // null so the response is treated as a first page.
        pullRefreshing = manualRefresh;
        if (refresh) {
            pendingCursor = nextCursor;
            savedReachedEnd = reachedEnd;
            hasSavedCursor = true;
            nextCursor = null;
        }
        if (refresh && refreshLayout != null) {
            refreshLayout.setRefreshing(true);
        }
        // emptyGroup must already be looked up when this runs, so it is only valid after
        // onViewCreated has wired the views.
        emptyGroup.setVisibility(View.GONE);
        LOG.debug("mNextCursor = " + nextCursor + "  unfollowing \uff1a " + Arrays.toString(followingSourceIds));
        presenterHolder.getPresenter().onResultsReady(followingSourceIds, nextCursor, refresh, simple, manualRefresh);
    }

    public final void maybeShowRefreshAd(int showCount) {
        // Chooses between the interstitial dialog and the plain refresh tip after a manual
        // refresh.
        pendingRefreshCount = showCount;
        // If the fragment is not resumed, or the activity is finishing, neither the tip nor the
        // dialog is shown.
        if (!isAdded() || !isResumed()) return;
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) return;
        // The tip is used whenever ads are switched off, the daily cap is zero or less, the cap is
        // reached or no interstitial is ready.
        if (!FuidProvider.PREFS.getBoolean(activity, "news_list_refresh_interstitial_ads_enabled", false)) {
            refreshTipHelper.show(pendingRefreshCount);
            return;
        }
        long maxShowCountPerDay = FuidProvider.PREFS.getLong(activity, "news_list_refresh_interstitial_ads_max_show_count_per_day", 0L);
        if (maxShowCountPerDay <= 0) {
            refreshTipHelper.show(pendingRefreshCount);
            return;
        }
        long lastShowTime = FuidProvider.PREFS.getLong(activity, "news_list_refresh_interstitial_ads_last_show_time", 0L);
        long showCountToday = 0;
        // The stored daily count only applies if the last show was today. With a cap of 3 and a
        // last show yesterday with a stored count of 3, showCountToday stays 0 and the dialog may
        // show.
        if (DateUtils.isToday(lastShowTime)) {
            showCountToday = FuidProvider.PREFS.getLong(activity, "news_list_refresh_interstitial_ads_show_count_today", 0L);
        }
        if (showCountToday >= maxShowCountPerDay) {
            refreshTipHelper.show(pendingRefreshCount);
            return;
        }
        if (!AdManager.isInterstitialReady(activity, "I_Refresh")) {
            refreshTipHelper.show(pendingRefreshCount);
            return;
        }
        // A dialog cannot be committed after state is saved, and the tag lookup stops a second
        // copy from stacking on one already showing.
        if (getChildFragmentManager().isStateSaved()) return;
        if (getChildFragmentManager().findFragmentByTag("RefreshCompleteProDialogFragment") != null) return;
        RefreshCompleteDialogFragment dialogFragment = RefreshCompleteDialogFragment.newInstance();
        dialogFragment.listener = new MultiCallbackListener(this, 0);
        dialogFragment.show(getChildFragmentManager(), "RefreshCompleteProDialogFragment");
    }

    public final void updateFollowingAdapter(ArrayList<NewsSourceItemInfo> newsSourceItemInfoSet) {
        // Replaces the source strip's list in place and redraws it; the size is logged even when
        // the adapter is not yet built.
        if (sourceAdapter != null) {
            sourceAdapter.newsSources = newsSourceItemInfoSet;
            FollowedNewsSourceAdapter.LOG.debug("data size = " + sourceAdapter.newsSources.size());
            sourceAdapter.notifyDataSetChanged();
        }
        LOG.debug("updateFollowingAdapter size=" + newsSourceItemInfoSet.size());
    }

    public final void refreshFollowingIfChanged() {
        // Skipped while detached or while a load is running, so resume cannot start a second
        // concurrent request.
        if (context == null || requesting) {
            return;
        }
        int[] oldIds = null;
        followingSourceIds = NewsSourceFollowDataUtil.getInstance().getFollowIds();
        boolean changed;
        String oldIdsStr = FuidProvider.PREFS.getString(context,
                "news_last_following", null);
        // The saved string is parsed back into ids. An empty or missing value, or any part that
        // fails to parse, leaves oldIds null.
        if (oldIdsStr == null || oldIdsStr.isEmpty()) {
            oldIds = null;
        } else {
            String[] parts = oldIdsStr.split(",");
            int[] array = new int[parts.length];
            try {
                for (int i = 0; i < parts.length; i++) array[i] = Integer.parseInt(parts[i]);
                oldIds = array;
            } catch (NumberFormatException ignored) {
            }
        }
        int[] newIds = followingSourceIds;
        // Compares the two lists as multisets, so order does not matter but duplicates do. Old
        // 1,2,2 against new 2,1,2 counts down to empty and is unchanged, while new 1,2,3 misses id
        // 3 and counts as changed.
        if (oldIds != null && newIds != null) {
            if (oldIds.length == newIds.length) {
                HashMap<Integer, Integer> counts = new HashMap<>(oldIds.length);
                for (int id : oldIds) {
                    counts.merge(id, 1, new IntegerSumFunction());
                }
                boolean diff = false;
                for (int id : newIds) {
                    Integer count = counts.get(id);

                    if (count == null) {
                        diff = true;
                        break;
                    }
                    if (count == 1) {
                        counts.remove(id);
                    } else {
                        counts.put(id, count - 1);
                    }
                }
                changed = diff || !counts.isEmpty();
            } else {
                changed = true;
            }
        } else {
            // When either side is null this is a reference check: both null means unchanged, and
            // exactly one null means changed.
            changed = oldIds != newIds;
        }
        requesting = true;
        // If nothing changed, refresh is false and the kept nextCursor is sent as is, so the list
        // is not reset; a change forces a first-page reload.
        requestFollowingNews(changed, false, false);
        saveFollowIds(followingSourceIds, context);
    }

    @Override
    public final void onSourcesShown(List<NewsSourceItemInfo> list) {
        LOG.debug("updateNewsSourceDataList= ");
        NewsSourceFollowDataUtil dataUtil = NewsSourceFollowDataUtil.getInstance();
        ArrayList<NewsSourceItemInfo> resultList;
        if (!list.isEmpty()) {
            ArrayList<NewsSourceItemInfo> followedList = dataUtil.getAll();
            resultList = new ArrayList<>();
            HashMap<Object, NewsSourceItemInfo> byId = new HashMap<>();
            HashMap<String, NewsSourceItemInfo> byDomain = new HashMap<>();
            // Each fetched source is indexed by id and, when it has one, by domain; a later entry
            // with the same key overwrites an earlier one.
            for (NewsSourceItemInfo info : list) {
                byId.put(info.getId(), info);
                if (info.getDomain() != null) {
                    byDomain.put(info.getDomain(), info);
                }
            }
            HashSet<Object> addedIds = new HashSet<>();
            // 已关注的源优先用新数据替换，找不到时补一个未加入的新源
            for (NewsSourceItemInfo followed : followedList) {
                NewsSourceItemInfo matched = followed.getDomain() != null ? byDomain.get(followed.getDomain()) : null;
                if (matched == null) {
                    matched = byId.get(followed.getId());
                }
                if (matched != null) {
                    resultList.add(matched);
                    addedIds.add(matched.getId());
                    continue;
                }
                NewsSourceItemInfo replacement = null;
                for (NewsSourceItemInfo candidate : list) {
                    if (!addedIds.contains(candidate.getId())) {
                        replacement = candidate;
                        break;
                    }
                }
                // Once every fetched source has been used, the remaining followed entries are
                // dropped, so the result is never longer than the followed list.
                if (replacement == null) {
                    break;
                }
                resultList.add(replacement);
                addedIds.add(replacement.getId());
            }
            // The merged list is written back under data.follow_news_source_list with a fresh
            // update time. A missing data object throws, is logged, and the strip is still updated
            // below.
            JSONObject root = dataUtil.getFollowJson();
            try {
                JSONObject data = root.getJSONObject("data");
                JSONArray array = new JSONArray();
                for (NewsSourceItemInfo info : resultList) {
                    if (info == null) {
                        continue;
                    }
                    JSONObject item = new JSONObject();
                    item.put("id", info.getId());
                    item.put("domain", info.getDomain() == null ? "" : info.getDomain());
                    item.put("name", info.getName() == null ? "" : info.getName());
                    // Null text fields become empty strings and a null category becomes an empty
                    // array, so every saved entry has all six keys.
                    item.put("category", info.getCategory() == null ? new JSONArray() : new JSONArray(info.getCategory()));
                    item.put("logo_url", info.getLogoUrl() == null ? "" : info.getLogoUrl());
                    item.put("description", info.getDescription() == null ? "" : info.getDescription());
                    array.put(item);
                }
                data.put("follow_news_source_list", array);
                root.put("follow_update_time", System.currentTimeMillis());
                dataUtil.saveFollowJson(root);
            } catch (JSONException e) {
                NewsSourceFollowDataUtil.LOG.debug("saveFollowingList error: " + e);
            }
        } else {
            resultList = dataUtil.getAll();
        }
        updateFollowingAdapter(resultList);
    }

    public final void updateFollowingList() {
        // Reads the stored follow list, saves its count, and switches between the not-following
        // panel and the list plus source strip.
        ArrayList<NewsSourceItemInfo> newsSourceItemInfoSet = NewsSourceFollowDataUtil.getInstance().getAll();
        LOG.debug("followingList size = " + newsSourceItemInfoSet.size());
        Context ctx = this.context;
        if (ctx != null) {
            FuidProvider.PREFS.putInt(ctx, Math.max(newsSourceItemInfoSet.size(), 0),
                    "news_followed_domain_count");
        }
        // With no followed sources the news list and strip are hidden and the not-following panel
        // shown; the adapter is left untouched.
        if (newsSourceItemInfoSet.isEmpty()) {
            sourceContainer.setVisibility(View.GONE);
            notFollowingContainer.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
        } else {
            notFollowingContainer.setVisibility(View.GONE);
            sourceContainer.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.VISIBLE);

            updateFollowingAdapter(newsSourceItemInfoSet);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateNewsLikeStata(CounterBox counter) {
        LOG.debug("updateNewsLikeStata = " + counter.count);
        if (primaryNewsAdapter != null) {
            List<NewsInfo> newsList = primaryNewsAdapter.newsList;
            int themeSize = newsList == null ? 0 : newsList.size();
            for (int i = 0; i < themeSize; i++) {
                int position;
                // Maps the data index to the adapter position by adding the ads placed before it.
                // With adInterval 4 and firstAdPosition 2, index 2 gives num 1 and adCount 1, so
                // position 3, and index 5 gives num 4 and adCount 2, so position 7.
                if (primaryNewsAdapter.adInterval == 0) {
                    position = i;
                } else {
                    // 换算为 adapter 中的实际位置
                    int num = i + 1 - primaryNewsAdapter.firstAdPosition;
                    int adCount;
                    if (num <= 0) {
                        adCount = 0;
                    } else {
                        int step = primaryNewsAdapter.adInterval - 1;
                        adCount = num % step == 0 ? num / step : num / step + 1;
                    }
                    position = adCount + i;
                }
                primaryNewsAdapter.notifyItemChanged(position, "like");
            }
        }
        if (secondaryNewsAdapter != null) {
            List<NewsInfo> newsList = secondaryNewsAdapter.newsList;
            int recSize = newsList == null ? 0 : newsList.size();
            for (int i = 0; i < recSize; i++) {
                int position;
                // Same data-to-adapter position mapping as for primaryNewsAdapter, using this
                // adapter's own adInterval and firstAdPosition.
                if (secondaryNewsAdapter.adInterval == 0) {
                    position = i;
                } else {
                    // 换算为 adapter 中的实际位置
                    int num = i + 1 - secondaryNewsAdapter.firstAdPosition;
                    int adCount;
                    if (num <= 0) {
                        adCount = 0;
                    } else {
                        int step = secondaryNewsAdapter.adInterval - 1;
                        adCount = num % step == 0 ? num / step : num / step + 1;
                    }
                    position = adCount + i;
                }
                secondaryNewsAdapter.notifyItemChanged(position, "like");
            }
        }
        if (followListAdapter != null) {
            // The middle block gets a full redraw, not per-row updates.
            followListAdapter.notifyDataSetChanged();
        }
    }

    // ── presenter views ────────────────────────────────────────────────────

    @Override
    public final void onItemSelected(NewsListResponse newsListResponse) {
        // Handles the local default list. It is dropped once right after an online list was
        // applied, and an empty or null list changes nothing.
        if (skipNextShow) {
            skipNextShow = false;
            return;
        }
        if (newsListResponse == null || newsListResponse.getNewsList() == null || newsListResponse.getNewsList().isEmpty()) {
            return;
        }
        LOG.debug("showLocalDefaultNewsList");
        emptyGroup.setVisibility(View.GONE);
        applyNewsList(newsListResponse.getNewsList());
    }

    /**
     * Source refresh results are not used here; the strip is updated through onSourcesShown.
     */
    @Override
    public final void onSourcesRefreshed(List<NewsSourceItemInfo> data) {
    }

    @Override
    public final void onStateChanged(NewsListResponse newsListResponse, boolean isFromCache, boolean isContentUnchanged) {
        // Handles an online page. An empty list, or a missing context, goes through
        // onLoadingStateChanged, which restores the snapshot or shows the empty view.
        LOG.debug("showNewsList isFromCache = " + isFromCache + ", isContentUnchanged = " + isContentUnchanged);
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        if (secondaryNewsAdapter != null) {
            secondaryNewsAdapter.setShowNewsOperate(false);
        }
        if (newsListResponse.getNewsList() == null || newsListResponse.getNewsList().isEmpty() || context == null) {
            onLoadingStateChanged(false);
            return;
        }
        // A null nextCursor means requestFollowingNews cleared it for a refresh, so this page
        // replaces the list; otherwise it is appended to secondaryNewsAdapter.
        boolean isFirstPage = nextCursor == null;
        boolean manualRefresh = isFirstPage && pullRefreshing;
        skipNextShow = true;
        emptyGroup.setVisibility(View.GONE);

        List<NewsInfo> displayList = newsListResponse.getNewsList();
        boolean usedFallback = false;
        // A manual pull refresh reshuffles what is already on screen, falling back to a shuffled
        // copy of the response if nothing is shown. Only the on-screen shuffle counts as the
        // fallback.
        if (isFirstPage && pullRefreshing) {
            List<NewsInfo> currentNews = hasAnyNews() ? collectDisplayedNews() : null;
            if (currentNews != null && !currentNews.isEmpty()) {
                ArrayList<NewsInfo> shuffled = new ArrayList<>(currentNews);
                Collections.shuffle(shuffled);
                displayList = shuffled;
                usedFallback = true;
                LOG.debug("showNewsList use shuffled current displayed news list");
            } else {
                ArrayList<NewsInfo> shuffled = new ArrayList<>(displayList);
                Collections.shuffle(shuffled);
                displayList = shuffled;
                LOG.debug("showNewsList fallback to shuffled response news list");
            }
        }

        if (isFirstPage) {
            reachedEnd = false;
            applyNewsList(displayList);
            NewsReporter.logNewsType("online");
        } else {
            secondaryNewsAdapter.addNews(newsListResponse.getNewsList());
        }

        requesting = false;
        // After the on-screen shuffle the response cursor is ignored and the parked cursor is
        // restored, so paging resumes where the old list was.
        if (usedFallback) {
            nextCursor = pendingCursor;
            reachedEnd = savedReachedEnd;
        } else {
            // A next cursor of 0 means no further page: it becomes null and reachedEnd is set. For
            // example, 57 becomes "57" and paging continues.
            int nextPageToken = newsListResponse.getNextCursor();
            String newsLastCursor = (nextPageToken == 0) ? null : String.valueOf(nextPageToken);
            nextCursor = newsLastCursor;
            reachedEnd = newsLastCursor == null;
        }
        // The pull-refresh time is stored only for a manual first-page refresh, and pullRefreshing
        // is then cleared.
        if (isFirstPage && context != null && pullRefreshing) {
            long currentTimeMillis = System.currentTimeMillis();
            FuidProvider.PREFS.putLong(context, "news_follow_pull_refresh_time",
                    currentTimeMillis);
            pullRefreshing = false;
        }
        // The snapshot is used up either way, so it is cleared before the next request.
        hasSavedCursor = false;
        pendingCursor = null;
        savedReachedEnd = false;
        secondaryNewsAdapter.setShowNewsOperate(false);
        secondaryNewsAdapter.notifyDataSetChanged();
        if (isFirstPage) followListAdapter.notifyDataSetChanged();
        // The ad tip count is the number of distinct items now shown after the manual refresh.
        if (manualRefresh) maybeShowRefreshAd(collectDisplayedNews().size());
        // The recommendation is considered only for a live, non-final page, at most once per
        // instance, and only when today's formatted date sorts after the stored first-open date.
        if (context != null && !reachedEnd && !isFromCache && !recommendShown) {
            String today = NewsUtils.formatDate(new Date());
            String lastOpen = FuidProvider.PREFS.getString(context,
                    "news_recommend_last_open_date", null);
            if (lastOpen != null && today.compareTo(lastOpen) > 0) {
                recommendShown = true;
                NewsInfo nullable = null;
                if (!newsListResponse.getNewsList().isEmpty()) {
                    // One of the first ten items (fewer if the page is shorter) is picked at
                    // random and passed to the recommendation, which runs 600 ms later on
                    // mainHandler.
                    int candidateCount = Math.min(10, newsListResponse.getNewsList().size());
                    int first = new Random().nextInt(candidateCount);
                    nullable = newsListResponse.getNewsList().get(first);
                }
                mainHandler.postDelayed(new RecommendRunnable(2, this, nullable), 600L);
            }
        }
    }

    @Override
    public final void onEmptyShown() {
        LOG.debug("loadNewsSourceDataListError= ");
    }

    /**
     * Stores the followed source ids, comma separated, as "news_last_following" so a later resume
     * can tell whether the followed sources changed.
     */
    public static void saveFollowIds(@Nullable int[] ids, @NonNull Context context) {
        // Ids are joined in array order, so 3, 7 and 12 become "3,7,12". A null or empty array
        // stores an empty string, which refreshFollowingIfChanged reads back as no ids.
        StringBuilder sb = new StringBuilder();
        if (ids != null) {
            for (int i = 0; i < ids.length; i++) {
                if (i > 0) {
                    sb.append(',');
                }
                sb.append(ids[i]);
            }
        }
        FuidProvider.PREFS.putString(context, "news_last_following", sb.toString());
    }
}
