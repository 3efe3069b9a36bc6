/*
 * Shows one news category in a single scrolling list built from two adapters joined by a
 * ConcatAdapter: a top adapter that gets the first seven items split into a four-item block and a
 * three-item block, and a feed adapter that gets everything after them plus any later pages.
 * Paging state lives in cursor and firstPage. requestNews snapshots that state before a refresh,
 * and the presenter's callbacks, onCategoryChanged or onLoadingChanged, either restore or discard
 * the snapshot. A first-page pull refresh reshuffles the news already on screen, saves the refresh
 * time to preferences, and then shows either a refresh interstitial dialog or the refresh tip. The
 * EventBus registration made in onViewCreated is undone in onDestroy.
 */
package app.callbacks;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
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
import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.welvelix.common.ui.view.ThinkRecyclerView;
import com.welvelix.thcommon_newscore.data.entity.NewsCategoryInfo;
import com.welvelix.thcommon_newscore.data.entity.NewsInfo;
import com.welvelix.thcommon_newsui.domain.presenter.NewsDataPresenter;
import com.welvelix.thcommon_newsui.ui.activity.NewsSummaryActivity;
import com.welvelix.thcommon_newsui.ui.dialog.FragmentClickListener;
import com.welvelix.thcommon_newsui.ui.dialog.RefreshCompleteDialogFragment;

import app.ads8.AdManager;
import analytics.EventTracker;
import app.ui.clicks.ActionClickListener;
import app.date.FuidProvider;
import app.ui.contract.NewsPresenterContract;
import app.ui.contract.NewsView;
import ui.decor.DividerItemDecoration;
import app.misc.CounterBox;
import app.explore.ui.ForYouAdapter;
import app.explore.ui.NewsListAdapter2;
import news.holder.PendingNews;
import news.model.NewsListResponse;
import app.mvp.BasePresenterFragment;
import app.prefs.SharedPreferencesHelper;
import app.presenter.PresenterBinding;
import app.logging.Logger2;
import app.news.AppRouter;
import app.parcel.Strings;
import tts.NewsReporter;
import tts.RefreshAdHelper;
import app.util2.DensityUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import oneplayer.local.web.video.player.downloader.vault.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 新闻列表 Fragment
 */
@PresenterBinding(NewsDataPresenter.class)
public class NewsListFragment extends BasePresenterFragment<NewsView> implements NewsPresenterContract {
    public static final Logger2 LOG = new Logger2(NewsListFragment.class.getSimpleName());

    public SwipeRefreshLayout refreshLayout;
    @Nullable
    public ThinkRecyclerView recyclerView;
    /**
     * Listed first in the ConcatAdapter, so its rows scroll above the feed rows.
     */
    public ForYouAdapter newsAdapter;
    /**
     * Holds raw items from index 7 onward, plus every later page appended by onCategoryChanged.
     */
    public NewsListAdapter2 feedAdapter;
    public ConcatAdapter concatAdapter;

    // 刷新提示与刷新广告 Helper
    public final RefreshAdHelper refreshAdHelper = new RefreshAdHelper();
    // 最近一次传给刷新提示的新闻数量
    public int refreshCount = -1;

    @Nullable
    public Context context;
    /**
     * Stays null when the arguments carry no category; the list then uses the channel "home", and
     * saveRefreshTime does nothing.
     */
    @Nullable
    public String category;
    /**
     * Null means the next request asks for the first page. It is otherwise set from the response's
     * next cursor, where a next cursor of 0 becomes null.
     */
    @Nullable
    public String cursor;
    /**
     * This field, pendingRestore and savedFirstPage form the snapshot that requestNews takes on a
     * refresh. Each response callback clears all three.
     */
    @Nullable
    public String pendingCursor;
    public boolean pendingRestore = false;

    public TextView emptyText;
    public AppCompatImageView emptyIcon;
    public Group emptyGroup;

    public AppCompatImageButton moveTopButton;

    public boolean loadingMore = false;
    /**
     * Set to true when a response carries no next cursor, and set to false when a first page is
     * distributed.
     */
    public boolean firstPage = false;
    public boolean pullRefreshing = false;
    public boolean savedFirstPage = false;

    // 首条新闻的 id，-1 表示尚无
    public int firstNewsId = -1;
    // 首条新闻的展示样式（随机为 1 或 2）
    public int topNewsStyle = 0;

    // 新闻池管理
    @NonNull
    public final PendingNews newsPools = new PendingNews();

    /**
     * While context is null, onViewCreated skips building the list. openNewsDetail and
     * saveRefreshTime also return without doing anything.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.news_fragment_news_list, container, false);
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onViewCreated, so the bus stops delivering CounterBox
        // events to a destroyed fragment.
        EventBus.getDefault().unregister(this);
        refreshAdHelper.hide();
        if (feedAdapter != null) {
            // Drops the feed adapter's link back to this fragment once it is destroyed.
            feedAdapter.listener = null;
        }
        super.onDestroy();
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onResume() {
        super.onResume();
        LOG.debug("onResume");
        if (concatAdapter != null) {
            // Rebinds every row on resume so the rows reflect state that changed while the
            // fragment was paused.
            concatAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The guard matters because greenrobot EventBus throws if the same subscriber registers
        // twice, and onViewCreated can run again when the view is recreated.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);

        Bundle arguments = getArguments();
        if (arguments != null) {
            NewsCategoryInfo categoryInfo = arguments.getParcelable("news_category");
            if (categoryInfo != null) {
                category = categoryInfo.getCategory();
            }
        }

        AppCompatButton reloadButton = (AppCompatButton) findViewById(R.id.reload_btn);
        emptyGroup = (Group) findViewById(R.id.empty_group);
        emptyText = (TextView) findViewById(R.id.empty_tv);
        emptyIcon = (AppCompatImageView) findViewById(R.id.no_news_iv);
        moveTopButton = (AppCompatImageButton) findViewById(R.id.move_top_btn);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);

        if (refreshLayout != null) {
            // The spinner starts at once because the first request is made at the end of this
            // method; both response callbacks turn it off.
            refreshLayout.setRefreshing(true);
            refreshLayout.setColorSchemeResources(
                    android.R.color.holo_blue_light,
                    android.R.color.holo_red_light,
                    android.R.color.holo_orange_light);
            refreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.white);
            refreshLayout.setOnRefreshListener(new RefreshListener(this));
        }

        if (context != null) {
            String channel = !TextUtils.isEmpty(category) ? category : "home";
            boolean castEnabled = AppRouter.getProChecker().isCastSupported();

            recyclerView = (ThinkRecyclerView) findViewById(R.id.news_recycler_view);

            // 初始化首屏结构适配器和可滚动的 Feed 适配器
            newsAdapter = new ForYouAdapter(context, channel, castEnabled);
            newsAdapter.listener = new NewsItemCallback(this);
            feedAdapter = new NewsListAdapter2(context, castEnabled, 1, 6, channel);
            feedAdapter.listener = new NewsCardListener(this);

            // 同步首条新闻的高亮信息给两个适配器
            feedAdapter.setHighlight(firstNewsId, topNewsStyle);
            if (newsAdapter != null) {
                newsAdapter.scrollPosition = firstNewsId;
                newsAdapter.scrollOffset = topNewsStyle;
                newsAdapter.notifyDataSetChanged();
            }

            // 构建 ConcatAdapter 使两个适配器在同一个滚动流中
            ConcatAdapter.Config concatConfig = new ConcatAdapter.Config.Builder().build();
            // The adapter order here is the order on screen: top blocks first, then the feed.
            concatAdapter = new ConcatAdapter(concatConfig, newsAdapter, feedAdapter);

            Context itemContext = getContext();
            LinearLayoutManager layoutManager = new LinearLayoutManager(itemContext);

            if (recyclerView != null) {
                recyclerView.setLayoutManager(layoutManager);

                Context decorContext = requireContext();
                // Dividers are 1 dp tall with a 20 dp margin, converted to pixels for the current
                // density.
                int dividerHeight = DensityUtils.dpToPx(1.0f);
                int dividerMargin = DensityUtils.dpToPx(20.0f);
                DividerItemDecoration itemDecoration = new DividerItemDecoration(decorContext, dividerHeight, dividerMargin);

                recyclerView.addItemDecoration(itemDecoration);
                recyclerView.setAdapter(concatAdapter);
                recyclerView.addOnScrollListener(new NewsScrollListener3(this));

                if (moveTopButton != null) {
                    moveTopButton.setOnClickListener(new FragmentClickListener(this, 1));
                }
            }
        }

        // 绑定刷新提示
        TextView refreshTip = (TextView) findViewById(R.id.tv_news_refresh_tip);
        // The tip view is bound even when context was null and the list was never built.
        refreshAdHelper.bind(this, refreshTip);

        if (reloadButton != null) {
            reloadButton.setOnClickListener(new ActionClickListener(this, 1));
        }

        // 初次进入自动发起第一页
        requestNews(1, false, false);
    }

    /**
     * Runs on the main thread for each CounterBox event. The feed gets a range update with the
     * "like" payload so its rows can rebind only that part, while the top adapter is rebound in
     * full.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateNewsLikeState(CounterBox counterBox) {
        if (feedAdapter != null) {
            List<?> newsList = feedAdapter.newsList;
            int listSize = (newsList == null) ? 0 : newsList.size();
            if (listSize > 0) {
                feedAdapter.notifyItemRangeChanged(0, listSize, "like");
            }
        }
        if (newsAdapter != null) {
            newsAdapter.notifyDataSetChanged();
        }
    }

    // region 内部逻辑化模块

    public static void openNewsDetail(@NonNull NewsListFragment fragment, @NonNull NewsInfo info, String source) {
        // With no context, no click event is tracked and no activity is started.
        if (fragment.context == null) {
            return;
        }
        EventTracker tracker = EventTracker.getInstance();
        HashMap params = new HashMap();
        params.put("from", "news_list");
        // The category can be null here, which puts a null "type" into the event.
        params.put("type", fragment.category);
        tracker.trackEvent("CLK_ViewNews", params);

        NewsSummaryActivity.start(fragment.context, info, fragment.category, source);
    }

    /**
     * Expects both adapters to exist, since the top and feed calls below are not null-checked. For
     * example, 10 items split as indices 0–3 into sections, 4–6 into items, and 7–9 into the feed,
     * while 5 items split as 4, 1 and 0. A null entry among the first seven is skipped, not
     * replaced by a later item. An empty list keeps the previous highlight id and style.
     */
    public final void distributeNews(@NonNull List<NewsInfo> rawNews) {
        // 记录首条新闻并随机选择其展示样式
        if (!rawNews.isEmpty()) {
            NewsInfo firstNews = rawNews.get(0);
            if (firstNews != null) {
                firstNewsId = firstNews.getId();
                // nextBoolean gives an even chance of style 1 or style 2 for the first item.
                if (new Random().nextBoolean()) topNewsStyle = 1;
                else topNewsStyle = 2;
            }
        }

        // 同步高亮信息给两个适配器
        if (feedAdapter != null) {
            feedAdapter.setHighlight(firstNewsId, topNewsStyle);
        }
        if (newsAdapter != null) {
            newsAdapter.scrollPosition = firstNewsId;
            newsAdapter.scrollOffset = topNewsStyle;
            newsAdapter.notifyDataSetChanged();
        }

        // 前 4 条新闻放入顶部第一区块
        List<NewsInfo> sectionNews = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            NewsInfo nextNews = null;
            // The bounds check means a short list simply fills fewer slots instead of throwing.
            if (i >= 0 && i < rawNews.size()) {
                nextNews = rawNews.get(i);
            }
            if (nextNews != null) {
                sectionNews.add(nextNews);
            }
        }
        newsPools.sections = new ArrayList<>(sectionNews);

        // 第 5 至 7 条新闻放入顶部第二区块
        List<NewsInfo> remainingNews = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            int index = 4 + i;
            NewsInfo nextNews = null;
            if (index >= 0 && index < rawNews.size()) {
                nextNews = rawNews.get(index);
            }
            if (nextNews != null) {
                remainingNews.add(nextNews);
            }
        }
        newsPools.items = new ArrayList<>(remainingNews);

        newsAdapter.setNewsData(newsPools);

        // 其余新闻交给下方 Feed 列表
        List<NewsInfo> feedSourceNews = (rawNews.size() > 7) ? new ArrayList<>(rawNews.subList(7, rawNews.size())) : new ArrayList<>();
        feedAdapter.setNews(feedSourceNews);
    }

    /**
     * 收集当前展示的所有新闻，按 id 去重
     */
    @NonNull
    public final ArrayList<NewsInfo> gatherDisplayedNews() {
        // Walks sections, then items, then the feed, and keeps the first item seen for each id.
        // For example, if id 5 is in sections and also in the feed, only the sections copy is
        // kept, at its earlier position.
        ArrayList<NewsInfo> result = new ArrayList<>();
        HashSet<Integer> seenNewsId = new HashSet<>();

        // 顶部两个区块中的新闻
        for (NewsInfo info : (List<NewsInfo>) Collections.unmodifiableList(newsPools.sections)) addUniqueNews(result, seenNewsId, info);
        // The casts treat the pool lists as NewsInfo lists while iterating over read-only views of
        // them.
        for (NewsInfo info : (List<NewsInfo>) Collections.unmodifiableList(newsPools.items)) addUniqueNews(result, seenNewsId, info);

        // 下方 Feed 列表中的新闻
        if (feedAdapter != null && feedAdapter.newsList != null) {
            for (NewsInfo info : feedAdapter.newsList) addUniqueNews(result, seenNewsId, info);
        }

        return result;
    }

    /**
     * 新闻不为空且 id 未出现过时加入结果
     */
    public static void addUniqueNews(@NonNull ArrayList<NewsInfo> result, @NonNull HashSet<Integer> seenIds, @Nullable NewsInfo news) {
        // A null entry is skipped without recording an id.
        if (news == null) {
            return;
        }

        int newsId = news.getId();
        if (!seenIds.contains(newsId)) {
            seenIds.add(newsId);
            result.add(news);
        }
    }

    /**
     * Handles failed or empty responses; onCategoryChanged calls it with false when the list is
     * null or empty. The snapshot from requestNews is restored only if news is still on screen.
     * Otherwise cursor keeps whatever requestNews left, which is null after a refresh, so the next
     * request starts from the first page.
     */
    @Override
    public final void onLoadingChanged(boolean networkError) {
        loadingMore = false;
        pullRefreshing = false;

        if (pendingRestore && hasNewsItems()) {
            cursor = pendingCursor;
            firstPage = savedFirstPage;
        }
        pendingRestore = false;
        pendingCursor = null;
        savedFirstPage = false;

        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        // When content is showing, the empty view is hidden whatever networkError says.
        if (hasNewsItems()) {
            emptyGroup.setVisibility(View.GONE);
            return;
        }
        // For example, a failed first load with nothing shown displays the network-error text and
        // the no-wifi icon, while a successful empty load shows the no-news text and icon.
        if (networkError) {
            emptyText.setText(getString(R.string.network_error));
            emptyIcon.setBackgroundResource(R.drawable.news_ic_vector_no_wifi);
        } else {
            emptyText.setText(getString(R.string.news_no_news));
            emptyIcon.setBackgroundResource(R.drawable.news_ic_vector_empty_news_default);
        }
        emptyGroup.setVisibility(View.VISIBLE);
    }

    public final boolean hasNewsItems() {
        // True if either adapter has something to show.
        boolean hasNewsAdapter = newsAdapter != null && newsAdapter.rows.size() > 0;
        boolean hasFeedAdapter = feedAdapter != null && !feedAdapter.newsList.isEmpty();
        return hasNewsAdapter || hasFeedAdapter;
    }

    /**
     * On a refresh, the cursor is saved and then cleared so the presenter fetches the first page.
     * For example, cursor "40" with refresh=true gives pendingCursor "40" and a request sent with
     * a null cursor. Without refresh, the current cursor is sent unchanged.
     */
    public final void requestNews(int size, boolean refresh, boolean pullToRefresh) {
        pullRefreshing = pullToRefresh;
        if (refresh) {
            pendingCursor = cursor;
            savedFirstPage = firstPage;
            pendingRestore = true;
            cursor = null;
        }
        presenterHolder.getPresenter().onDetailsChanged(category, cursor, refresh, size, pullRefreshing);
    }

    public final void saveRefreshTime(long time) {
        // Without a context or a non-empty category, no time is saved.
        if (context != null && category != null && !category.isEmpty()) {
            String locale = Locale.getDefault().getCountry();
            if (locale == null || locale.isEmpty()) {
                locale = "us";
            }
            // The key is the country, the category and a fixed suffix. For example, country "DE"
            // and category "sports" give "DE_sports_news_normal_pull_refresh_time", and an empty
            // country is replaced by "us".
            FuidProvider.PREFS.putLong(context, Strings.concat(locale, "_", category, "_news_normal_pull_refresh_time"), time);
        }
    }

    // endregion

    // region 回调实现

    @Override
    @SuppressLint("NotifyDataSetChanged")
    public final void onCategoryChanged(NewsListResponse result) {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        // Only a non-empty list is handled here; a null or empty one goes to
        // onLoadingChanged(false).
        List<NewsInfo> validNews = result.getNewsList();
        if (validNews != null && !validNews.isEmpty()) {
            emptyGroup.setVisibility(View.GONE);

            // A refresh request cleared cursor before it was sent, so both the first load and
            // every refresh count as a first page.
            boolean isFirstPage = cursor == null;
            // 是否应该在网络响应后刷新广告
            boolean shouldMaybeShowAd = isFirstPage && pullRefreshing;
            boolean usingPendingMerge = false;

            List<NewsInfo> newsDataList = validNews;

            // For a first-page pull refresh, the response list is used only when nothing is on
            // screen; otherwise the items already shown are shuffled and redistributed. They are
            // gathered before distributeNews replaces the pools.
            if (isFirstPage && pullRefreshing) {
                // 下拉刷新时优先打乱当前已展示的新闻
                ArrayList<NewsInfo> displayedNews = gatherDisplayedNews();
                if (!displayedNews.isEmpty()) {
                    newsDataList = new ArrayList<>(displayedNews);
                    Collections.shuffle(newsDataList);
                    usingPendingMerge = true;
                } else {
                    newsDataList = new ArrayList<>(validNews);
                    Collections.shuffle(newsDataList);
                }
            }

            // Later pages are appended to the feed as received, without shuffling, and the top
            // blocks stay untouched.
            if (isFirstPage) {
                firstPage = false;
                distributeNews(newsDataList);
                NewsReporter.logNewsType("online");
            } else {
                // 非首页时追加到 Feed 列表
                feedAdapter.addNews(validNews);
            }

            loadingMore = false;

            // When shown items were reused, the response's page was not displayed, so paging goes
            // on from the saved cursor. Otherwise, for example, a next cursor of 20 becomes "20",
            // and 0 becomes null with firstPage set to true.
            if (usingPendingMerge) {
                cursor = pendingCursor;
                // 恢复下拉刷新前保存的标志
                firstPage = savedFirstPage;
            } else {
                int nextCursor = result.getNextCursor();
                String linkCursor = (nextCursor != 0) ? String.valueOf(nextCursor) : null;
                cursor = linkCursor;
                if (linkCursor == null) {
                    firstPage = true;
                }
            }

            // The refresh time is saved only for a pull refresh that loaded the first page.
            if (isFirstPage && pullRefreshing) {
                saveRefreshTime(System.currentTimeMillis());
                pullRefreshing = false;
            }

            // Clearing the snapshot keeps a later onLoadingChanged from restoring a stale cursor.
            pendingRestore = false;
            pendingCursor = null;
            savedFirstPage = false;

            feedAdapter.setShowNewsOperate(false);
            feedAdapter.notifyDataSetChanged();

            // 首页时刷新顶部适配器
            if (isFirstPage) {
                newsAdapter.notifyDataSetChanged();
            }

            // 首页下拉刷新后，按当前展示的新闻数量决定是否展示刷新广告
            if (shouldMaybeShowAd) {
                // The count is taken after redistribution, so it reflects what is now on screen.
                ArrayList<NewsInfo> displayedNews = gatherDisplayedNews();
                maybeShowRefreshAd(displayedNews.size());
            }

        } else {
            onLoadingChanged(false);
        }
    }

    /**
     * 按配置决定是否展示刷新插屏广告，否则显示刷新提示
     *
     * @param currentCount 当前展示的新闻数量
     */
    public final void maybeShowRefreshAd(int currentCount) {
        // The count is stored before the early returns, so it is kept even when nothing is shown.
        this.refreshCount = currentCount;
        // Nothing is shown unless the fragment is added and resumed and its activity is neither
        // finishing nor destroyed.
        if (!isAdded() || !isResumed()) return;
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) return;

        SharedPreferencesHelper prefs = FuidProvider.PREFS;
        if (!prefs.getBoolean(activity, "news_list_refresh_interstitial_ads_enabled", false)) {
            refreshAdHelper.show(refreshCount);
            return;
        }

        long maxCount = prefs.getLong(activity, "news_list_refresh_interstitial_ads_max_show_count_per_day", 0L);
        // A maximum of 0 or less, which is also the default, always falls back to the tip.
        if (maxCount <= 0) {
            refreshAdHelper.show(refreshCount);
            return;
        }

        long lastShowTime = prefs.getLong(activity, "news_list_refresh_interstitial_ads_last_show_time", 0L);
        long count = 0;
        // The stored daily count is used only if the last show time is today; otherwise count
        // stays 0. For example, with a maximum of 3, a count of 3 recorded today shows the tip,
        // while a count of 5 recorded yesterday lets the dialog through.
        if (DateUtils.isToday(lastShowTime)) {
            count = prefs.getLong(activity, "news_list_refresh_interstitial_ads_show_count_today", 0L);
        }

        if (count >= maxCount) {
            refreshAdHelper.show(refreshCount);
            return;
        }

        if (AdManager.isInterstitialReady(activity, "I_Refresh")) {
            // If the fragment manager's state is already saved, or a dialog with the same tag
            // exists, neither the dialog nor the tip is shown.
            if (!getChildFragmentManager().isStateSaved()
                    && getChildFragmentManager().findFragmentByTag("RefreshCompleteProDialogFragment") == null) {
                RefreshCompleteDialogFragment dialog = RefreshCompleteDialogFragment.newInstance();
                dialog.listener = new RefreshDialogCallback(this);
                dialog.show(getChildFragmentManager(), "RefreshCompleteProDialogFragment");
            }
        } else {
            refreshAdHelper.show(refreshCount);
        }
    }

    // endregion
}
