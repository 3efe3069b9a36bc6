/*
 * Shows a personalised news list in one RecyclerView that joins four adapters: a morning-brief
 * banner, a top block of up to four stories, a section adapter and a feed of the remaining
 * stories. loadNews asks the bound presenter for a page. The NewsPresenterContract callbacks split
 * each response across the adapters, keep the next-page cursor as JSON and update the empty state.
 * On a first-page request the current cursor is moved into savedCursorJson, so a pull-to-refresh
 * that only reshuffles shown news, or a failed load, can put it back. Hot topics and news sources
 * are fetched on a worker pool, and their calls are kept so newer requests and teardown can cancel
 * them.
 */
package app.callbacks;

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
import androidx.fragment.app.FragmentActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.welvelix.common.ThreadPoolExecutors;
import com.welvelix.common.ui.view.ThinkRecyclerView;
import com.welvelix.thcommon_newscore.data.entity.NewsInfo;
import com.welvelix.thcommon_newscore.data.entity.NewsSourceItemInfo;
import com.welvelix.thcommon_newsui.domain.presenter.NewsDataPresenter;
import com.welvelix.thcommon_newsui.manager.NewsSourceManager;
import com.welvelix.thcommon_newsui.ui.activity.NewsSummaryActivity;
import com.welvelix.thcommon_newsui.ui.dialog.RefreshCompleteDialogFragment;
import androidx.fragment.app.FragmentActivity;

import app.explore.ui.ForYouAdapter2;
import app.explore.ui.MorningBriefBannerAdapter;
import app.explore.ui.NewsListAdapter2;
import app.ads8.AdManager;
import analytics.EventTracker;
import app.ui.click.ScrollOrFinishClickListener;
import ui.decor.DividerItemDecoration;
import app.util2.DensityUtils;
import app.misc.CounterBox;
import news.model.SourceRequest;
import text.digest.JsonHolder;
import app.logging.Logger2;
import app.presenter.PresenterBinding;
import app.mvp.BasePresenterFragment;
import app.date.FuidProvider;
import app.prefs.SharedPreferencesHelper;
import app.ui.contract.NewsPresenterContract;
import app.ui.contract.NewsView;
import news.holder.NewsLists;
import news.holder.NewsSection;
import news.model.ForYouNewsResponse;
import news.model.HotTopicsRequest;
import news.model.NewsCursor;
import tts.NewsReporter;
import tts.NewsThreads;
import tts.RefreshAdHelper;
import app.tasks2.NewsRequests;
import app.tasks2.RequestCall;
import app.news.AppRouter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

import oneplayer.local.web.video.player.downloader.vault.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The annotation names NewsDataPresenter. loadNews reaches the presenter through presenterHolder,
 * and the NewsPresenterContract overrides below are where its results come back.
 */
@PresenterBinding(NewsDataPresenter.class)
public class ForYouNewsFragment extends BasePresenterFragment<NewsView> implements NewsPresenterContract {
    public static final Logger2 LOG = new Logger2(ForYouNewsFragment.class.getSimpleName());

    /**
     * Pending hot-topics request. It is written only on the main thread inside loadHotTopics, and
     * it is cancelled when a new response arrives and on teardown.
     */
    @Nullable
    public RequestCall listCall;
    /**
     * Pending news-source request. refreshNewsSources cancels it before starting another, and both
     * teardown methods cancel it.
     */
    @Nullable
    public RequestCall sourceCall;
    /**
     * Set in onAttach. The loaders, saveRefreshTime and updateMorningBrief return early while it
     * is null.
     */
    @Nullable
    public Context context;
    /**
     * The four adapters appear in this order in the ConcatAdapter built in onViewCreated. They
     * stay null if no context was attached then, which is why several methods null-check them.
     */
    public MorningBriefBannerAdapter briefAdapter;
    public NewsListAdapter2 topAdapter;
    /**
     * Receives the shared sections object whenever one of its lists is replaced.
     */
    public ForYouAdapter2 sourceAdapter;
    /**
     * Holds stories from index 9 of a first page onward, and later pages are appended to it.
     */
    public NewsListAdapter2 feedAdapter;
    public SwipeRefreshLayout refreshLayout;
    public TextView emptyText;
    public AppCompatImageView noNewsImage;
    public AppCompatImageButton moveTopButton;
    /**
     * Made visible only by showEmptyState when all three content adapters are empty, and hidden as
     * soon as any response brings items.
     */
    public Group emptyGroup;
    /**
     * updateMorningBrief sets its skipPosition according to whether the banner is showing.
     */
    @Nullable
    public DividerItemDecoration itemDecoration;
    /**
     * Bound to the refresh-tip text view. show(refreshIndex) is its fallback whenever no
     * interstitial follows a pull-to-refresh.
     */
    public final RefreshAdHelper adHelper = new RefreshAdHelper();

    /**
     * JSON of the next-page cursor. A null value makes the next response count as a first page and
     * replace the whole list instead of appending.
     */
    @Nullable
    public String cursorJson;
    /**
     * Number of distinct stories shown after the last pull-to-refresh. Both the tip fallback and
     * the ad callback pass it to adHelper.show.
     */
    public int refreshIndex = -1;
    /**
     * Cleared whenever a response or the end of a refresh arrives.
     */
    public boolean isLoading = false;
    /**
     * True when the last response had no usable next cursor, meaning the cursor was null or had no
     * categories.
     */
    public boolean needsRefresh = false;
    /**
     * True from a first-page loadNews until the next response or refresh end. It tells
     * onRefreshingChanged that a saved cursor is waiting to be restored.
     */
    public boolean hasSavedState = false;
    /**
     * Copied from loadNews. It decides whether a first page is reshuffled, whether the refresh
     * time is stored and whether the refresh ad flow runs.
     */
    public boolean pullToRefresh = false;
    /**
     * Cursor and needsRefresh as they were before a first-page request. They are put back when the
     * fetched page is discarded or the load ends without new content.
     */
    @Nullable
    public String savedCursorJson;
    public boolean savedNeedsRefresh = false;
    /**
     * Set after onChannelAdded fills a first page. Afterwards either onChannelRemoved logs
     * "online", or reportLocalLoaded logs "local", and clears it, so the type is logged once per
     * load. While it is set, onChannelRemoved also treats its response as a first page.
     */
    public boolean pendingLocalReport = false;

    /**
     * Id of the first story of the latest first page, or -1 before any. It is passed with
     * styleIndex to every adapter's highlight.
     */
    public int firstNewsId = -1;
    /**
     * Starts at 0, and applyNewsList then picks 1 or 2 at random for each new first page.
     */
    public int styleIndex = 0;

    /**
     * One object shared with sourceAdapter. Its lists are replaced with fresh copies, never edited
     * in place, by applyNewsList, updateSourceItems and updateTrendingList.
     */
    @NonNull
    public final NewsLists sections;

    /**
     * Guarded by its own monitor. cancelPendingRequests cancels each entry and empties it on
     * teardown.
     */
    @NonNull
    public final ArrayList pendingRequests = new ArrayList();

    /**
     * Every section list starts empty rather than null, so collectCachedNews can wrap channels and
     * topNews before the first response.
     */
    public ForYouNewsFragment() {
        NewsLists lists = new NewsLists();
        lists.channels = new ArrayList();
        lists.topNews = new ArrayList();
        lists.videoNews = new ArrayList();
        lists.localNews = new ArrayList();
        sections = lists;
    }

    @Override
    public final void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.news_fragment_news_list, container, false);
    }

    /**
     * Registers for events, wires the views, builds the adapters and starts the first load. That
     * load calls loadNews(1, false, false), yet cursorJson is still null, so its response lands in
     * the first-page branch anyway.
     */
    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // EventBus throws if a subscriber registers twice. Only onDestroy unregisters, so a
        // recreated view would otherwise register this fragment again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        AppCompatButton reloadButton = (AppCompatButton) findViewById(R.id.reload_btn);
        emptyGroup = (Group) findViewById(R.id.empty_group);
        emptyText = (TextView) findViewById(R.id.empty_tv);
        noNewsImage = (AppCompatImageView) findViewById(R.id.no_news_iv);
        moveTopButton = (AppCompatImageButton) findViewById(R.id.move_top_btn);

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        if (refreshLayout != null) {
            // The spinner shows at once for the initial load. Only onChannelRemoved and
            // onRefreshingChanged turn it off.
            refreshLayout.setRefreshing(true);
            refreshLayout.setColorSchemeResources(
                    android.R.color.holo_blue_light,
                    android.R.color.holo_red_light,
                    android.R.color.holo_orange_light
            );
            refreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.white);
            refreshLayout.setOnRefreshListener(new ForYouRefreshListener(this));
        }

        // Without a context no adapter is built, and the later null checks then skip them.
        if (context != null) {
            ThinkRecyclerView recyclerView = (ThinkRecyclerView) findViewById(R.id.news_recycler_view);
            boolean castSupported = AppRouter.getProChecker().isCastSupported();

            briefAdapter = new MorningBriefBannerAdapter();
            briefAdapter.visible = true;
            briefAdapter.setHasStableIds(true);
            briefAdapter.listener = new BannerActionListener(this);

            topAdapter = new NewsListAdapter2(context, castSupported, 2, 4, "for_you");
            topAdapter.listener = new NewsItemActionListener(this);

            sourceAdapter = new ForYouAdapter2(context, castSupported);
            sourceAdapter.listener = new ForYouHost(this);

            feedAdapter = new NewsListAdapter2(context, castSupported, 1, 5, "for_you");
            feedAdapter.listener = new NewsItemActionListener(this);

            // Pushes the initial highlight, id -1 and style 0, into the adapters before they are
            // attached.
            refreshAdapterHeaders();

            androidx.recyclerview.widget.ConcatAdapter.Config config = androidx.recyclerview.widget.ConcatAdapter.Config.DEFAULT;
            // This order is the on-screen order: banner, top stories, sections, then feed.
            RecyclerView.Adapter[] adapters = {briefAdapter, topAdapter, sourceAdapter, feedAdapter};
            androidx.recyclerview.widget.ConcatAdapter concatAdapter = new androidx.recyclerview.widget.ConcatAdapter(config, adapters);

            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            itemDecoration = new DividerItemDecoration(requireContext(),
                    DensityUtils.dpToPx(1f), DensityUtils.dpToPx(20f));
            recyclerView.addItemDecoration(itemDecoration);
            recyclerView.setAdapter(concatAdapter);
            // Sets the banner's visibility and the divider's skip position right after the
            // decoration exists.
            updateMorningBrief();

            recyclerView.addOnScrollListener(new NewsScrollListener4(this));

            if (moveTopButton != null) {
                moveTopButton.setOnClickListener(new ScrollOrFinishClickListener(recyclerView, 1));
            }
        }

        TextView refreshTipText = (TextView) findViewById(R.id.tv_news_refresh_tip);
        adHelper.bind(this, refreshTipText);

        if (reloadButton != null) {
            reloadButton.setOnClickListener(new OnClickDispatcher(this, 0));
        }

        // Requests page 1 and keeps the current cursor, which is still null at this point.
        loadNews(1, false, false);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Re-reads the stored dismissal date, so a dismissal or the start of a new day updates the
        // banner on return.
        updateMorningBrief();
    }

    /**
     * Runs on a worker thread: asks for the hot topics of the current country and language;
     * HotTopicsCallback fills the trending sections. The call is kept so a newer list request can
     * cancel it.
     */
    public final void loadHotTopics() {
        Context ctx = context;
        if (ctx == null) {
            return;
        }
        // An empty default language falls back to "en".
        String lang = Locale.getDefault().getLanguage();
        if (TextUtils.isEmpty(lang)) {
            lang = "en";
        }
        final RequestCall call = NewsRequests.loadNewsDetail(ctx, new HotTopicsRequest(getCountryCode(), lang), new HotTopicsCallback(this));
        // Field updates are moved to the main thread, because this method runs on a worker.
        NewsThreads.MAIN_HANDLER.post(() -> {
            RequestCall prev = listCall;
            // The identity check avoids cancelling the call just created, in case it was already
            // stored.
            if (prev != null && prev != call) {
                prev.cancel();
            }
            // With the view gone nothing could show the hot topics, so the fresh call is cancelled
            // instead of kept.
            if (getView() == null) {
                call.cancel();
                listCall = null;
            } else {
                listCall = call;
            }
        });
    }

    /**
     * Runs on a worker thread: asks for the news sources of the current country; NewsSourceListener
     * saves and shows them. The call is kept so a newer refresh can cancel it.
     */
    public final void loadNewsSources() {
        Context ctx = context;
        if (ctx == null) {
            return;
        }
        sourceCall = NewsRequests.loadNewsSources(ctx, new SourceRequest(getCountryCode()), new NewsSourceListener(this), false);
    }

    /**
     * Prefers the sources NewsSourceManager already holds. It fetches from the network only when
     * that cache is empty, cancelling any earlier source request first.
     */
    public final void refreshNewsSources() {
        NewsSourceManager mgr = NewsSourceManager.getInstance();
        List cached;
        // The manager's list is copied under the manager's own lock, so a thread holding that lock
        // cannot change it mid-copy.
        synchronized (mgr) {
            cached = Collections.unmodifiableList(new ArrayList(mgr.items));
        }
        if (!(cached == null || cached.isEmpty())) {
            updateSourceItems(cached);
            return;
        }
        if (context == null) {
            return;
        }
        RequestCall prev = sourceCall;
        if (prev != null) {
            prev.cancel();
            sourceCall = null;
        }
        // The request itself is built on the normal-priority pool.
        ThreadPoolExecutors.NORMAL_PRIORITY.execute(this::loadNewsSources);
    }

    /**
     * For a first page the current cursor and needsRefresh are saved and cursorJson is cleared, so
     * the presenter is asked with a null cursor. For example, a pull-to-refresh with cursor "X"
     * saves "X", requests with null, and the response then sees a first page.
     */
    public final void loadNews(int page, boolean isFirstPage, boolean isRefresh) {
        pullToRefresh = isRefresh;
        if (isFirstPage) {
            savedCursorJson = cursorJson;
            savedNeedsRefresh = needsRefresh;
            hasSavedState = true;
            cursorJson = null;
        }
        presenterHolder.getPresenter().onStatusChanged(isFirstPage, page, cursorJson, isRefresh);
    }

    /**
     * Handles a list response. It restarts the hot-topics load, refreshes sources and then fills
     * or extends the list. A page is first exactly when cursorJson is null, and the spinner is
     * left as it is.
     */
    @Override
    public final void onChannelAdded(ForYouNewsResponse response) {
        if (context != null) {
            RequestCall call = listCall;
            // Drops the previous hot-topics call so only one is ever pending.
            if (call != null) {
                call.cancel();
                listCall = null;
            }
            ThreadPoolExecutors.NORMAL_PRIORITY.execute(this::loadHotTopics);
        }

        refreshNewsSources();

        List items = response.getNewsList();
        // An empty page leaves the cursor and saved state untouched. showEmptyState keeps any news
        // already shown.
        if (items == null || items.isEmpty()) {
            showEmptyState(false);
            return;
        }

        emptyGroup.setVisibility(View.GONE);
        boolean isFirstPage = (cursorJson == null);
        List displayItems = items;
        boolean cursorRestored = false;

        // On a pull-to-refresh, reshuffle the news already shown instead of the new page
        if (isFirstPage && pullToRefresh) {
            ArrayList cached = collectCachedNews();
            if (!cached.isEmpty()) {
                displayItems = new ArrayList(cached);
                Collections.shuffle(displayItems);
                // The fetched page is discarded here, so its cursor must not replace the saved
                // one.
                cursorRestored = true;
            } else {
                displayItems = new ArrayList(items);
                Collections.shuffle(displayItems);
            }
        }

        if (isFirstPage) {
            needsRefresh = false;
            applyNewsList(displayItems);
            pendingLocalReport = true;
        } else {
            // Later pages are appended in server order without shuffling.
            feedAdapter.addNews(items);
        }

        isLoading = false;

        // If the saved cursor was "A" before the refresh, it goes back to "A", so the next scroll
        // continues where the old list ended.
        if (cursorRestored) {
            cursorJson = savedCursorJson;
            needsRefresh = savedNeedsRefresh;
        } else {
            NewsCursor cursor = response.getNextCursor();
            // A cursor without categories counts as none. cursorJson then becomes null and
            // needsRefresh true, so the next response is treated as a first page.
            boolean valid = cursor != null && cursor.hasCategories();
            cursorJson = valid && cursor != null ? JsonHolder.sharedHelper.gson.toJson(cursor) : null;
            needsRefresh = !valid;
        }

        if (isFirstPage && pullToRefresh) {
            // Recorded only for a completed first-page pull-to-refresh, under a key that includes
            // the country code.
            saveRefreshTime(System.currentTimeMillis());
            pullToRefresh = false;
        }

        // The saved cursor has been either used or replaced, so the saved state is cleared.
        hasSavedState = false;
        savedCursorJson = null;
        savedNeedsRefresh = false;
        feedAdapter.setShowNewsOperate(false);
        feedAdapter.notifyDataSetChanged();
        if (isFirstPage) {
            // Sections change only on a first page, because later pages touch only the feed.
            sourceAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Handles a list response like onChannelAdded, with some differences. It stops the spinner and
     * logs "local" when the page is empty. It also treats the response as a first page while
     * pendingLocalReport is set, logs "online", and may start the refresh ad flow.
     */
    @Override
    public final void onChannelRemoved(ForYouNewsResponse response) {
        if (context != null) {
            RequestCall call = listCall;
            if (call != null) {
                call.cancel();
                listCall = null;
            }
            ThreadPoolExecutors.NORMAL_PRIORITY.execute(this::loadHotTopics);
        }

        refreshNewsSources();

        SwipeRefreshLayout rl = refreshLayout;
        if (rl != null) {
            rl.setRefreshing(false);
        }

        List items = response.getNewsList();
        if (items == null || items.isEmpty()) {
            reportLocalLoaded();
            showEmptyState(false);
            return;
        }

        emptyGroup.setVisibility(View.GONE);
        // Suppose onChannelAdded just showed a first page, set cursorJson to "B" and set
        // pendingLocalReport. This response then still replaces the whole list instead of
        // appending after "B".
        boolean isFirstPage = (cursorJson == null) || pendingLocalReport;
        // Computed now, because pullToRefresh is reset further down before the ad decision.
        boolean showAd = isFirstPage && pullToRefresh;
        List displayItems = items;
        boolean cursorRestored = false;

        // On a pull-to-refresh, reshuffle the news already shown instead of the new page
        if (isFirstPage && pullToRefresh) {
            ArrayList cached = collectCachedNews();
            if (!cached.isEmpty()) {
                displayItems = new ArrayList(cached);
                Collections.shuffle(displayItems);
                cursorRestored = true;
            } else {
                displayItems = new ArrayList(items);
                Collections.shuffle(displayItems);
            }
        }

        if (isFirstPage) {
            needsRefresh = false;
            applyNewsList(displayItems);
            NewsReporter.logNewsType("online");
            pendingLocalReport = false;
        } else {
            feedAdapter.addNews(items);
        }

        isLoading = false;

        if (cursorRestored) {
            cursorJson = savedCursorJson;
            needsRefresh = savedNeedsRefresh;
        } else {
            NewsCursor cursor = response.getNextCursor();
            boolean valid = cursor != null && cursor.hasCategories();
            cursorJson = valid && cursor != null ? JsonHolder.sharedHelper.gson.toJson(cursor) : null;
            needsRefresh = !valid;
        }

        if (isFirstPage && pullToRefresh) {
            saveRefreshTime(System.currentTimeMillis());
            pullToRefresh = false;
        }

        hasSavedState = false;
        savedCursorJson = null;
        savedNeedsRefresh = false;
        feedAdapter.setShowNewsOperate(false);
        feedAdapter.notifyDataSetChanged();
        if (isFirstPage) {
            sourceAdapter.notifyDataSetChanged();
        }

        if (showAd) {
            // Passes the count of distinct stories now shown, after any reshuffle, as the ad/tip
            // index.
            maybeShowRefreshAd(collectCachedNews().size());
        }
    }

    /**
     * Splits a first page by position. Indexes 0–3 go to topAdapter, 4–6 to channels, 7–8 to
     * topNews and 9 onward to the feed. With 12 items the feed gets 3. With 5 items, channels get
     * 1, while topNews and the feed stay empty.
     */
    public final void applyNewsList(@NonNull List items) {
        if (!items.isEmpty()) {
            NewsInfo first = (NewsInfo) items.get(0);
            if (first != null) {
                firstNewsId = first.getNewsId();
                Random random = new Random();
                Logger2 logger = NewsListAdapter2.logger;
                // Each new first page draws style 1 or 2 at random for the highlighted first
                // story.
                styleIndex = random.nextBoolean() ? 1 : 2;
            }
        }

        // Headers are refreshed before the new lists are set, so the rows bind with the new
        // highlight.
        refreshAdapterHeaders();

        NewsListAdapter2 ta = topAdapter;
        if (ta != null) {
            ta.setNews(sliceNews(0, 4, items));
        }

        List channelItems = sliceNews(4, 3, items);
        NewsLists newsSections = sections;
        newsSections.getClass();
        // Copies are stored, so the sections never share a list with the caller.
        newsSections.channels = new ArrayList(channelItems);
        List topItems = sliceNews(7, 2, items);
        newsSections.topNews = new ArrayList(topItems);
        sourceAdapter.setSections(newsSections);

        List feedItems = items.size() > 9 ?
                new ArrayList(items.subList(9, items.size())) : new ArrayList();
        feedAdapter.setNews(feedItems);
    }

    /**
     * Pushes firstNewsId and styleIndex into all three content adapters. The source adapter's
     * fields are set directly and then fully rebound.
     */
    public final void refreshAdapterHeaders() {
        NewsListAdapter2 ta = topAdapter;
        if (ta != null) {
            ta.setHighlight(firstNewsId, styleIndex);
        }
        NewsListAdapter2 fa = feedAdapter;
        if (fa != null) {
            fa.setHighlight(firstNewsId, styleIndex);
        }
        ForYouAdapter2 sa = sourceAdapter;
        if (sa != null) {
            sa.highlightId = firstNewsId;
            sa.highlightMode = styleIndex;
            sa.notifyDataSetChanged();
        }
    }

    /**
     * Hides the banner only when the stored dismissal date equals today's date formatted as
     * yyyy-MM-dd. Locale.US keeps the digits comparable. Any other stored value, or none, shows
     * it.
     */
    public final void updateMorningBrief() {
        Context ctx = context;
        if (ctx == null || briefAdapter == null) {
            return;
        }
        String today = FuidProvider.PREFS.getString(ctx, "for_you_morning_brief_dismissed_date", null);
        boolean dismissed;
        if (!TextUtils.isEmpty(today)) {
            dismissed = today.equals(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()));
        } else {
            dismissed = false;
        }
        boolean visible = !dismissed;
        // The banner is rebound only when its visibility actually changes.
        if (briefAdapter.visible != visible) {
            briefAdapter.visible = visible;
            briefAdapter.notifyDataSetChanged();
        }

        DividerItemDecoration dec = itemDecoration;
        if (dec != null) {
            // The decoration gets 0, the banner's row, while the banner shows, and -1 once it is
            // hidden.
            dec.skipPosition = dismissed ? -1 : 0;
        }
    }

    /**
     * Keeps at most four sources, skipping nulls, empty names and names equal to an earlier one
     * ignoring case. For example, names "Alpha", "alpha", "", "Beta" yield Alpha and Beta.
     */
    public final void updateSourceItems(@NonNull List<NewsSourceItemInfo> items) {
        // Results that arrive after the fragment is gone, as judged by NewsThreads, are dropped
        // before touching the adapters.
        if (!NewsThreads.isFragmentAlive(this)) {
            return;
        }
        ArrayList filtered = new ArrayList();
        HashSet seen = new HashSet();
        for (Iterator iter = items.iterator(); iter.hasNext();) {
            if (filtered.size() >= 4) break;
            NewsSourceItemInfo item = (NewsSourceItemInfo) iter.next();
            if (item == null) continue;
            String sourceName = item.getName();
            if (TextUtils.isEmpty(sourceName)) continue;
            // Lower-casing with Locale.US keeps the duplicate check independent of the device
            // language.
            String key = sourceName.toLowerCase(Locale.US);
            if (seen.contains(key)) continue;
            seen.add(key);
            filtered.add(item);
        }
        NewsLists newsSections = sections;
        newsSections.getClass();
        newsSections.localNews = new ArrayList(filtered);
        ForYouAdapter2 sa = sourceAdapter;
        if (sa != null) {
            sa.setSections(newsSections);
        }
    }

    /**
     * Replaces the trending sections with a copy of the given list. It runs on the main thread
     * when posted by postSectionsWhenDone.
     */
    public final void updateTrendingList(@NonNull ArrayList items) {
        if (!NewsThreads.isFragmentAlive(this)) {
            return;
        }
        NewsLists newsSections = sections;
        newsSections.getClass();
        newsSections.videoNews = new ArrayList(items);
        ForYouAdapter2 sa = sourceAdapter;
        if (sa != null) {
            sa.setSections(newsSections);
        }
    }

    @NonNull
    public static ArrayList sliceNews(int start, int count, @NonNull List news) {
        ArrayList result = new ArrayList();
        for (int i = 0; i < count; i++) {
            int index = start + i;
            NewsInfo item = (index >= 0 && index < news.size()) ? (NewsInfo) news.get(index) : null;
            if (item != null) {
                result.add(item);
            }
        }
        return result;
    }

    @NonNull
    public final ArrayList collectCachedNews() {
        ArrayList result = new ArrayList();
        HashSet ids = new HashSet();

        NewsListAdapter2 ta = topAdapter;
        if (ta != null) {
            List topList = ta.newsList;
            if (topList != null) {
                for (Iterator iter = topList.iterator(); iter.hasNext();) {
                    addUniqueNews(result, ids, (NewsInfo) iter.next());
                }
            }
        }

        NewsLists newsSections = sections;
        List channelList = Collections.unmodifiableList(newsSections.channels);
        for (Iterator iter = channelList.iterator(); iter.hasNext();) {
            addUniqueNews(result, ids, (NewsInfo) iter.next());
        }
        List topNews = Collections.unmodifiableList(newsSections.topNews);
        for (Iterator iter = topNews.iterator(); iter.hasNext();) {
            addUniqueNews(result, ids, (NewsInfo) iter.next());
        }

        NewsListAdapter2 fa = feedAdapter;
        if (fa != null) {
            List feedList = fa.newsList;
            if (feedList != null) {
                for (Iterator iter = feedList.iterator(); iter.hasNext();) {
                    addUniqueNews(result, ids, (NewsInfo) iter.next());
                }
            }
        }
        return result;
    }

    /**
     * Adds the item only if its id is new to ids, so ids and list stay in step.
     */
    public static void addUniqueNews(@NonNull ArrayList list, @NonNull HashSet ids, @Nullable NewsInfo item) {
        if (item == null) return;
        int id = item.getNewsId();
        if (ids.contains(id)) return;
        ids.add(id);
        list.add(item);
    }

    /**
     * Uses the default locale's country, or "us" when it is empty.
     */
    @NonNull
    public static String getCountryCode() {
        int dummy = AppRouter.version;
        AppRouter.Singleton.instance.getClass();
        String country = Locale.getDefault().getCountry();
        return TextUtils.isEmpty(country) ? "us" : country;
    }

    /**
     * The key is per country, for example "us_news_for_you_pull_refresh_time" when the locale has
     * no country.
     */
    public final void saveRefreshTime(long time) {
        Context ctx = context;
        if (ctx == null) {
            return;
        }
        String key = getCountryCode() + "_news_for_you_pull_refresh_time";
        FuidProvider.PREFS.putLong(ctx, key, time);
    }

    /**
     * Logs "local" at most once per first page from onChannelAdded, and only if something is
     * actually on screen.
     */
    public final void reportLocalLoaded() {
        if (pendingLocalReport && hasAnyNews()) {
            NewsReporter.logNewsType("local");
            pendingLocalReport = false;
        }
    }

    /**
     * True if the top, section or feed adapter holds anything. The banner is not counted.
     */
    public final boolean hasAnyNews() {
        NewsListAdapter2 ta = topAdapter;
        boolean hasTop = ta != null && !ta.newsList.isEmpty();
        ForYouAdapter2 sa = sourceAdapter;
        boolean hasSource = sa != null && sa.items.size() > 0;
        NewsListAdapter2 fa = feedAdapter;
        boolean hasFeed = fa != null && !fa.newsList.isEmpty();
        return hasTop || hasSource || hasFeed;
    }

    /**
     * Does nothing visible beyond hiding the empty group while any content adapter has items.
     * Otherwise isError picks the network-error text and icon over the no-news ones.
     */
    public final void showEmptyState(boolean isError) {
        NewsListAdapter2 ta = topAdapter;
        boolean hasTop = ta != null && !ta.newsList.isEmpty();
        ForYouAdapter2 sa = sourceAdapter;
        boolean hasSource = sa != null && sa.items.size() > 0;
        NewsListAdapter2 fa = feedAdapter;
        boolean hasFeed = fa != null && !fa.newsList.isEmpty();
        if (hasTop || hasSource || hasFeed) {
            emptyGroup.setVisibility(View.GONE);
            return;
        }

        TextView text = emptyText;
        if (text != null) {
            text.setText(isError ? getString(R.string.network_error) : getString(R.string.news_no_news));
        }
        AppCompatImageView img = noNewsImage;
        if (img != null) {
            img.setBackgroundResource(isError
                    ? R.drawable.news_ic_vector_no_wifi
                    : R.drawable.news_ic_vector_empty_news_default);
        }
        emptyGroup.setVisibility(View.VISIBLE);
    }

    /**
     * Stores the index first, so the dialog callback later sees it. When the fragment is not
     * resumed nothing shows, not even the tip. A disabled ad, a non-positive daily cap, a reached
     * cap or an unready interstitial each fall back to the tip. For example, with cap 3 and a last
     * show yesterday, the count reads 0 and the dialog follows.
     */
    public final void maybeShowRefreshAd(int newsCount) {
        refreshIndex = newsCount;
        if (!isAdded() || !isResumed()) {
            return;
        }
        Activity context = getActivity();
        if (context != null && !context.isFinishing() && !context.isDestroyed()) {
            SharedPreferencesHelper prefs = FuidProvider.PREFS;
            if (!prefs.getBoolean(context, "news_list_refresh_interstitial_ads_enabled", false)) {
                adHelper.show(refreshIndex);
                return;
            }
            long maxCount = prefs.getLong(context, "news_list_refresh_interstitial_ads_max_show_count_per_day", 0L);
            if (maxCount <= 0L) {
                adHelper.show(refreshIndex);
                return;
            }
            long lastShow = prefs.getLong(context, "news_list_refresh_interstitial_ads_last_show_time", 0L);
            // The stored count applies only if the last show was today, so each day starts from
            // zero.
            long todayCount = DateUtils.isToday(lastShow)
                    ? prefs.getLong(context, "news_list_refresh_interstitial_ads_show_count_today", 0L) : 0L;
            if (todayCount >= maxCount) {
                adHelper.show(refreshIndex);
                return;
            }
            if (!AdManager.isInterstitialReady(context, "I_Refresh")) {
                adHelper.show(refreshIndex);
                return;
            }
            // DialogFragment.show commits a transaction, which throws after the state is saved.
            // The tag check keeps a second dialog from stacking on the first.
            if (getChildFragmentManager().isStateSaved()
                    || getChildFragmentManager().findFragmentByTag("RefreshCompleteProDialogFragment") != null) {
                return;
            }
            RefreshCompleteDialogFragment dialog = RefreshCompleteDialogFragment.newInstance();
            dialog.listener = () -> {
                // The ad follows only while the fragment is resumed and its activity alive;
                // without a ready ad the refresh tip shows at once.
                if (isAdded() && isResumed()) {
                    FragmentActivity activity = getActivity();
                    if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                        if (!AdManager.isInterstitialReady(activity, "I_Refresh")) {
                            adHelper.show(refreshIndex);
                        } else {
                            AdManager.showInterstitial(activity, "I_Refresh", new RefreshAdCallbackAlt(this, activity));
                        }
                    }
                }
            };
            dialog.show(getChildFragmentManager(), "RefreshCompleteProDialogFragment");
        }
    }

    /**
     * Ends a load that brought no list. The saved cursor is restored only while news is still
     * shown. Otherwise cursorJson stays null, so the next load starts from a first page again.
     */
    @Override
    public final void onRefreshingChanged(boolean isError) {
        isLoading = false;
        pullToRefresh = false;
        if (hasSavedState && hasAnyNews()) {
            cursorJson = savedCursorJson;
            needsRefresh = savedNeedsRefresh;
        }
        hasSavedState = false;
        savedCursorJson = null;
        savedNeedsRefresh = false;
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        reportLocalLoaded();
        if (hasAnyNews()) {
            emptyGroup.setVisibility(View.GONE);
        } else {
            showEmptyState(isError);
        }
    }

    /**
     * Any CounterBox event re-binds every top and feed row with the "like" payload, and the
     * sources fully. Positions are local to each adapter and count interleaved ad rows. With
     * adInterval 5 and firstAdPosition 2, data index 2 maps to position 3, 5 to 6 and 6 to 8.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateNewsLikeState(CounterBox event) {
        NewsListAdapter2 ta = topAdapter;
        if (ta != null) {
            List topList = ta.newsList;
            int count = topList == null ? 0 : topList.size();
            for (int i = 0; i < count; i++) {
                // Map the data index to the adapter position, accounting for interleaved ad rows
                int adInterval = ta.adInterval;
                int position;
                if (adInterval == 0) {
                    position = i;
                } else {
                    int dataIdx = i + 1 - ta.firstAdPosition;
                    int adRows;
                    if (dataIdx <= 0) {
                        adRows = 0;
                    } else {
                        int adsBefore = adInterval - 1;
                        adRows = dataIdx % adsBefore == 0 ? dataIdx / adsBefore : dataIdx / adsBefore + 1;
                    }
                    position = i + adRows;
                }
                ta.notifyItemChanged(position, "like");
            }
        }

        NewsListAdapter2 fa = feedAdapter;
        if (fa != null) {
            List feedList = fa.newsList;
            int count = feedList == null ? 0 : feedList.size();
            for (int i = 0; i < count; i++) {
                int adInterval = fa.adInterval;
                int position;
                if (adInterval == 0) {
                    position = i;
                } else {
                    int dataIdx = i + 1 - fa.firstAdPosition;
                    int adsBefore;
                    if (dataIdx <= 0) {
                        adsBefore = 0;
                    } else {
                        int interval = adInterval - 1;
                        adsBefore = dataIdx % interval == 0 ? dataIdx / interval : dataIdx / interval + 1;
                    }
                    position = i + adsBefore;
                }
                fa.notifyItemChanged(position, "like");
            }
        }

        ForYouAdapter2 sa = sourceAdapter;
        if (sa != null) {
            // The section adapter has no per-row mapping here, so it is rebound wholesale.
            sa.notifyDataSetChanged();
        }
    }

    /**
     * Cancels and drops every request the fragment holds before its views go, including the
     * hot-topics and source calls.
     */
    @Override
    public final void onDestroyView() {
        RequestCall call = listCall;
        if (call != null) {
            call.cancel();
            listCall = null;
        }
        cancelPendingRequests();
        RequestCall srcCall = sourceCall;
        if (srcCall != null) {
            srcCall.cancel();
            sourceCall = null;
        }
        super.onDestroyView();
    }

    /**
     * Repeats the cancels, which do nothing once the fields are null. It then unregisters from
     * EventBus, hides the ad helper, detaches the adapters' listeners and destroys the two news
     * adapters.
     */
    @Override
    public final void onDestroy() {
        RequestCall call = listCall;
        if (call != null) {
            call.cancel();
            listCall = null;
        }
        cancelPendingRequests();
        RequestCall srcCall = sourceCall;
        if (srcCall != null) {
            srcCall.cancel();
            sourceCall = null;
        }
        EventBus.getDefault().unregister(this);
        adHelper.hide();

        NewsListAdapter2 ta = topAdapter;
        if (ta != null) {
            ta.listener = null;
            ta.destroy();
        }
        NewsListAdapter2 fa = feedAdapter;
        if (fa != null) {
            fa.listener = null;
            fa.destroy();
        }
        super.onDestroy();
    }

    /**
     * Cancels under the list's own lock, so no entry is added or removed mid-iteration, and then
     * empties it.
     */
    public final void cancelPendingRequests() {
        synchronized (pendingRequests) {
            Iterator iter = pendingRequests.iterator();
            while (iter.hasNext()) {
                RequestCall task = (RequestCall) iter.next();
                if (task != null) {
                    task.cancel();
                }
            }
            pendingRequests.clear();
        }
    }

    /**
     * Callers share one counter and one results array. If remaining starts at 3, the first two
     * calls return and the third posts. Null slots are skipped, so [s0, null, s2] delivers two
     * sections.
     */
    public static void postSectionsWhenDone(ForYouNewsFragment self,
            AtomicInteger remaining, NewsSection[] results) {
        // Only the last finished request delivers the collected sections
        if (remaining.decrementAndGet() != 0) {
            return;
        }
        ArrayList list = new ArrayList();
        for (int i = 0; i < results.length; i++) {
            NewsSection section = results[i];
            if (section != null) {
                list.add(section);
            }
        }
        NewsThreads.MAIN_HANDLER.post(() -> self.updateTrendingList(list));
    }

    /**
     * Static so callers holding only the fragment can open a story. It returns quietly when the
     * fragment has no context, and otherwise logs CLK_ViewNews with from and type "for_you" before
     * starting the summary screen with the section label.
     */
    public static void openNewsDetail(ForYouNewsFragment self, NewsInfo item, String section) {
        if (self.context == null) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("from", "for_you");
        params.put("type", "for_you");
        EventTracker.getInstance().trackEvent("CLK_ViewNews", params);
        NewsSummaryActivity.start(self.context, item, "for_you", section);
    }
}
