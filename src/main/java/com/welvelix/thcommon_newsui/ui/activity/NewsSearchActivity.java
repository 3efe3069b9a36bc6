/*
 * Runs a news search screen that shows recent keywords, a grid of preferred sources and trending
 * news, and switches between a history panel, a suggestion list and an empty state as presenter
 * callbacks arrive. onCreate builds the binding and wires the adapters and listeners. onResume
 * reloads saved history and folds the recent-keyword list once layout has run. The presenter fills
 * the adapters through the view callbacks, and the suggestion callbacks are dropped unless the
 * search box has focus. startSearch opens the result screen with the keyword and tab, then clears
 * the box and stores the keyword in history.
 */
package com.welvelix.thcommon_newsui.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.activity.EdgeToEdge;
import androidx.activity.OnBackPressedCallback;
import androidx.activity.SystemBarStyle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexLine;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.welvelix.thcommon_newscore.data.entity.NewsSourceItemInfo;
import com.welvelix.thcommon_newsui.domain.presenter.NewsSearchPresenter;
import app.explore.ui.SearchHistoryAdapter;
import app.explore.ui.TopSourceAdapter;
import app.explore.ui.SearchSuggestionSource;
import app.explore.ui.TrendingNewsAdapter;
import app.ads2.SegmentEventMap;
import analytics.EventTracker;
import app.logging.Logger2;
import tts.SearchHistoryUtils;
import app.ui.contract.NewsSearchPresenter2;
import app.ui.contract.NewsSearchView;
import app.presenter.PresenterBinding;
import news.model.NewsListResponse;
import error.ApiError;
import app.ads8.AdManager;
import listeners.SuggestionClickListener;
import app.ui.binding.NewsSearchBinding;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

/**
 * Implements NewsSearchView so the presenter returned by getPresenter can deliver the load
 * callbacks below; the activity in turn calls the presenter's onStarted, onStopped and onFinished
 * at fixed points.
 */
@PresenterBinding(NewsSearchPresenter.class)
public class NewsSearchActivity extends NewsBaseActivity<NewsSearchPresenter2> implements NewsSearchView {
    /**
     * Null until onCreate; reads go through getBinding, which hands out a detached binding while
     * this is still null.
     */
    public NewsSearchBinding binding;
    public static final Logger2 LOG = new Logger2("NewsSearchActivity");
    /**
     * Decides both which sources reach the grid and their order; onSourcesLoaded matches names
     * with exact, case-sensitive equals.
     */
    public static final List<String> SOURCE_NAMES = Collections.unmodifiableList(Arrays.asList("AP News", "BBC", "CNN", "ABC News", "Daily Mail"));
    // Lines of recent keywords shown while the list is folded.
    public static final int RECENT_FOLDED_LINES = 2;
    /**
     * The adapters are created in onCreate; callbacks null-check them so a result arriving earlier
     * is skipped instead of throwing.
     */
    public SearchHistoryAdapter historyAdapter;
    public TopSourceAdapter sourceAdapter;
    public TrendingNewsAdapter trendingAdapter;
    /**
     * startSearch removes this from mainHandler so a queued run cannot fire after a search has
     * been launched.
     */
    public Runnable pendingSearch;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public SearchSuggestionSource suggestionAdapter;
    /**
     * Filled only from the first non-empty hot-keyword list; later lists are ignored and this one
     * is shown again.
     */
    public final ArrayList topList = new ArrayList<>();
    /**
     * Rebuilt on each onSourcesLoaded and then copied into the source adapter's own list.
     */
    public final ArrayList sourceList = new ArrayList<>();
    @Nullable
    public TextWatcher searchWatcher;
    /**
     * One of 0, 1 or 2, taken from the "initial_tab" extra and passed on to the result screen; tab
     * 1 also logs keyword events.
     */
    public int selectedTab = 0;

    @Override
    @SuppressLint("NotifyDataSetChanged")
    public final void onSourcesLoaded(List<NewsSourceItemInfo> result) {
        // A null or empty result keeps the previous grid and also skips presenter.onStarted.
        if ((result == null || result.isEmpty())) {
            return;
        }
        sourceList.clear();
        // Keep only the preferred sources, in the order of SOURCE_NAMES
        for (String name : SOURCE_NAMES) {
            for (NewsSourceItemInfo bean : result) {
                if (name.equals(bean.getName())) {
                    sourceList.add(bean);
                    break;
                }
            }
        }
        TopSourceAdapter adapter = sourceAdapter;
        if (adapter != null) {
            ArrayList items = adapter.items;
            items.clear();
            // Elements are copied, so a later clear of sourceList does not empty the adapter.
            items.addAll(sourceList);
            adapter.notifyDataSetChanged();
        }
        // Called only after the grid has been filled.
        getPresenter().onStarted();
    }

    @Override
    public final void onItemChosen(NewsListResponse response) {
        // A null response, or a null or empty list, leaves the current trending items in place.
        if (response != null && trendingAdapter != null) {
            List newsList = response.getNewsList();
            if (!(newsList == null || newsList.isEmpty())) {
                LOG.debug("==> news list size:" + newsList.size());
                // Caps the list at ten: 25 news items show the first 10, 4 items show all 4.
                int size = Math.min(10, newsList.size());
                TrendingNewsAdapter trendingNewsAdapter = trendingAdapter;
                // subList is a view backed by newsList, not a copy.
                trendingNewsAdapter.items = newsList.subList(0, size);
                trendingNewsAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public final void onDetailShown(ApiError errorMessage) {
        // Failures that arrive after the box lost focus are ignored; errorMessage must be
        // non-null, since its message is read.
        if (!getBinding().etvSearch.hasFocus()) {
            return;
        }
        LOG.debug("==> news search suggestions list failed,error message:" + errorMessage.message);
        // Only the spinner is hidden; the current panel stays as it was.
        getBinding().progressBar.setVisibility(View.GONE);
    }

    @Override
    public final void onTagsLoaded(List<String> suggestions) {
        // Drops suggestions that arrive after focus left the box, for example after startSearch
        // clears it, so they cannot replace the history panel.
        if (!getBinding().etvSearch.hasFocus()) {
            return;
        }
        if ((suggestions == null || suggestions.isEmpty())) {
            showEmptyState();
            return;
        }
        LOG.debug("==> news search suggestions list, size:" + suggestions.size());
        SearchSuggestionSource searchSuggestionSource = suggestionAdapter;
        if (searchSuggestionSource != null) {
            searchSuggestionSource.setItems(suggestions);
        }
        showSuggestionList();
    }

    @Override
    public final void onKeywordsLoaded(List<String> hot) {
        if (!getBinding().etvSearch.hasFocus()) {
            return;
        }
        if ((hot == null || hot.isEmpty())) {
            showEmptyState();
            return;
        }
        LOG.debug("==> news search top list, size:" + hot.size());
        if ((topList == null || topList.isEmpty())) {
            topList.addAll(hot);
        }
        SearchSuggestionSource searchSuggestionSource = suggestionAdapter;
        if (searchSuggestionSource != null) {
            searchSuggestionSource.setItems(topList);
        }
        showSuggestionList();
    }

    @Override
    public final void onDetailHidden(ApiError errorMessage) {
        if (!getBinding().etvSearch.hasFocus()) {
            return;
        }
        LOG.debug("==> news search top list failed,error message:" + errorMessage.message);
        getBinding().progressBar.setVisibility(View.GONE);
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this, SystemBarStyle.auto(0, 0));
        // Must run before setContentView and before any getBinding call, or the listeners below
        // would attach to a detached binding.
        binding = NewsSearchBinding.inflate(getLayoutInflater());
        setContentView(binding.rootView);
        ViewCompat.setOnApplyWindowInsetsListener(binding.rlSearchContainer, new MultiCallbackAdapter());
        // Registered with this activity as lifecycle owner, so it is active only while the
        // activity is at least started.
        getOnBackPressedDispatcher().addCallback(this, this.backCallback);
        int intExtra = getIntent().getIntExtra("initial_tab", 0);
        // Only tabs 1 and 2 are valid, anything else falls back to the first tab
        this.selectedTab = (intExtra == 1 || intExtra == 2) ? intExtra : 0;
        // The back icon goes straight to backCallback, so it leaves the screen even while the
        // search box has focus, unlike the system back press.
        this.getBinding().ivNewsSearchBack.setOnClickListener(v -> backCallback.handleOnBackPressed());
        this.getBinding().rvSearchRecommendList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        this.suggestionAdapter = new SearchSuggestionSource();
        this.getBinding().rvSearchRecommendList.setAdapter(this.suggestionAdapter);
        this.suggestionAdapter.listener = new SuggestionClickListener(this);
        // Search text changes are delivered to the main thread
        NewsSearchTextHandler consumer = new NewsSearchTextHandler(this, 0);
        this.searchWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Passes the whole current text on each change, including the empty text set by
                // startSearch.
                consumer.accept(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        // Kept in searchWatcher so onDestroy can remove it.
        this.getBinding().etvSearch.addTextChangedListener(this.searchWatcher);
        this.getBinding().etvSearch.setOnFocusChangeListener(new NewsSearchFocusListener(this));
        this.getBinding().ivSearchThumb.setOnClickListener(new NewsSearchClickListener(this, 0));
        this.getBinding().etvSearch.setOnEditorActionListener(new NewsSearchEditorActionListener(this));
        this.getBinding().llSeeAllContainer.setOnClickListener(new ClickActionListener2(this, 0));
        RecyclerView tagsList = this.getBinding().rvExploreTags;
        // Five columns.
        GridLayoutManager lm = new GridLayoutManager(this, 5);
        lm.setOrientation(LinearLayoutManager.VERTICAL);
        tagsList.setLayoutManager(lm);
        this.sourceAdapter = new TopSourceAdapter();
        this.sourceAdapter.listener = new TrackSelectionFactory(this);
        tagsList.setAdapter(this.sourceAdapter);
        RecyclerView recentList = this.getBinding().rvRecentSearches;
        FlexboxLayoutManager lm2 = new FlexboxLayoutManager(this);
        // 1 is the wrap mode, so keywords flow onto new lines; those are the lines
        // foldRecentSearches counts.
        lm2.setFlexWrap(1);
        recentList.setLayoutManager(lm2);
        this.historyAdapter = new SearchHistoryAdapter();
        recentList.setAdapter(this.historyAdapter);
        this.historyAdapter.listener = new TrackSelectionFactory(this);
        this.getBinding().ivClearRecent.setOnClickListener(new ViewActionClickListener(this, 0));
        RecyclerView trendingList = this.getBinding().rvTrending;
        trendingList.setLayoutManager(new LinearLayoutManager(this));
        this.trendingAdapter = new TrendingNewsAdapter();
        // Starts empty so the list can be bound before any trending result arrives.
        this.trendingAdapter.items = new ArrayList<>();
        this.trendingAdapter.setHasStableIds(true);
        trendingList.setAdapter(this.trendingAdapter);
        this.trendingAdapter.listener = new TrackSelectionFactory(this);
        // Logged once per activity creation, not on each resume.
        EventTracker.getInstance().trackEvent("CLK_SearchNews", null);
    }

    @Override
    public final void onDestroy() {
        if (this.searchWatcher != null) {
            // Removed before super.onDestroy so the text field stops calling the consumer once
            // teardown begins.
            this.getBinding().etvSearch.removeTextChangedListener(this.searchWatcher);
        }
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Resets the panel before reloading data, so a returning user sees history, not stale
        // suggestions.
        showHistory();
        getPresenter().onStopped();
        ArrayList history = SearchHistoryUtils.loadSearchHistory(this);
        if (!(history == null || history.isEmpty())) {
            this.getBinding().llRecentSearchContainer.setVisibility(View.VISIBLE);
            SearchHistoryAdapter adapter = this.historyAdapter;
            if (adapter != null) {
                ArrayList items = adapter.items;
                items.clear();
                items.addAll(history);
                // Clearing the fold state makes the list lay out every keyword, which
                // foldRecentSearches then measures.
                adapter.expanded = false;
                adapter.expandable = false;
                adapter.maxVisible = 0;
                adapter.notifyDataSetChanged();
            }
            // Posting waits for the layout pass, so getFlexLines reflects the new items.
            this.getBinding().rvRecentSearches.post(this::foldRecentSearches);
        } else {
            this.getBinding().llRecentSearchContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Folds the recent keywords to the first RECENT_FOLDED_LINES laid-out lines when there are
     * more, keeping room on the last one for the expand/fold toggle row.
     */
    public final void foldRecentSearches() {
        SearchHistoryAdapter adapter = this.historyAdapter;
        RecyclerView.LayoutManager lm = this.getBinding().rvRecentSearches.getLayoutManager();
        // The expandable check makes this fold once per onResume reset; a list already marked
        // expandable is left alone.
        if (adapter == null || adapter.expandable || !(lm instanceof FlexboxLayoutManager)) {
            return;
        }
        List<FlexLine> lines = ((FlexboxLayoutManager) lm).getFlexLines();
        // Two lines or fewer fit without folding, so the toggle stays off.
        if (lines.size() <= RECENT_FOLDED_LINES) {
            return;
        }
        int shown = 0;
        for (int i = 0; i < RECENT_FOLDED_LINES; ++i) {
            shown += lines.get(i).getItemCount();
        }
        // One slot is kept for the toggle: lines holding 4 and 3 keywords give shown 7 and
        // maxVisible 6; Math.max keeps at least one keyword.
        adapter.maxVisible = Math.max(1, shown - 1);
        adapter.expandable = true;
        adapter.notifyDataSetChanged();
    }

    @Override
    public final void onBackPressed() {
        // With an EditText focused, the first back press only clears focus, hides the keyboard and
        // shows history; the next press goes to the base class.
        View focused = getCurrentFocus();
        if (focused instanceof android.widget.EditText) {
            focused.clearFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
            }
            showHistory();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public final Context getContext() {
        return this;
    }

    public final void startSearch(String query) {
        LOG.debug("==> start search by keyword:" + query);
        // Cancels a queued run first, so it cannot fire after the search has started.
        if (this.pendingSearch != null) {
            this.mainHandler.removeCallbacks(this.pendingSearch);
        }
        getPresenter().onFinished();
        if (this.selectedTab == 1) {
            HashMap params = SegmentEventMap.newSingletonMap("keyword", query);
            EventTracker.getInstance().trackEvent("CLK_SearchVideoNewsKeywords", params);
        }
        // The tab is clamped again, so the result screen only ever receives 0, 1 or 2.
        int initialTab = this.selectedTab;
        Intent searchResultIntent = new Intent(this, NewsSearchResultActivity.class);
        searchResultIntent.putExtra("search_keyword", query);
        searchResultIntent.putExtra("initial_tab", (initialTab == 1 || initialTab == 2) ? initialTab : 0);
        startActivity(searchResultIntent);
        // Clearing the text also fires the watcher with an empty string; clearing focus makes
        // later suggestion results get dropped.
        this.getBinding().etvSearch.setText("");
        this.getBinding().etvSearch.clearFocus();
        // Saved after the result screen starts; onResume shows it when the user returns.
        SearchHistoryUtils.saveSearchHistory(this, query);
    }

    /**
     * Enabled from construction, so it receives every back press the dispatcher routes to it.
     */
    public final OnBackPressedCallback backCallback = new OnBackPressedCallback(true) {
        @Override
        public final void handleOnBackPressed() {
            final NewsSearchActivity activity = NewsSearchActivity.this;
            // With no interstitial ready, the screen finishes at once.
            if (!AdManager.isInterstitialReady(activity, "I_ExitNewsSummary")) {
                activity.finish();
            } else {
                AdManager.showInterstitial(activity, "I_ExitNewsSummary", new AdManager.AdShowCallback() {
                    @Override
                    public final void onAdShowed() {
                        NewsSearchActivity.this.finish();
                    }

                    @Override
                    public final void onFinished(boolean adShowed) {
                        Activity act = NewsSearchActivity.this;
                        // onAdShowed may already have finished the activity, so the check stops a
                        // second finish.
                        if (!act.isFinishing() && !act.isDestroyed()) {
                            act.finish();
                        }
                    }
                });
            }
        }
    };

    // Falls back to a fresh, detached binding when called before onCreate
    public final NewsSearchBinding getBinding() {
        if (this.binding == null) {
            // Not stored, so each early call gets a new instance and nothing set on it reaches the
            // screen.
            return NewsSearchBinding.inflate(getLayoutInflater());
        }
        return this.binding;
    }

    /**
     * The three panel methods each set all four views, so at most one of history, suggestions and
     * empty state is visible and the spinner is always hidden.
     */
    public final void showHistory() {
        this.getBinding().progressBar.setVisibility(View.GONE);
        this.getBinding().rvSearchRecommendList.setVisibility(View.GONE);
        this.getBinding().nsvContent.setVisibility(View.VISIBLE);
        this.getBinding().llEmptyContainer.rootView.setVisibility(View.GONE);
    }

    public final void showSuggestionList() {
        this.getBinding().progressBar.setVisibility(View.GONE);
        this.getBinding().nsvContent.setVisibility(View.GONE);
        this.getBinding().llEmptyContainer.rootView.setVisibility(View.GONE);
        this.getBinding().rvSearchRecommendList.setVisibility(View.VISIBLE);
    }

    public final void showEmptyState() {
        this.getBinding().progressBar.setVisibility(View.GONE);
        this.getBinding().nsvContent.setVisibility(View.GONE);
        this.getBinding().rvSearchRecommendList.setVisibility(View.GONE);
        this.getBinding().llEmptyContainer.rootView.setVisibility(View.VISIBLE);
    }
}
