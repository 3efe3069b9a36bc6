/*
 * Runs the news search screen, which shows keyword suggestions while the search box has focus and
 * tabbed results once a keyword is submitted. Text typed into the box becomes an Rx stream that is
 * debounced and then handed to the presenter on the main thread. The presenter answers through
 * onTagsLoaded, onKeywordsLoaded and the two error callbacks, which switch between the suggestion
 * list, the empty view and the progress bar, and which do nothing once the box has lost focus.
 * submitSearch and the intent keyword path both clear focus and write the keyword into the box,
 * and submitSearch also hands the keyword to the pager's fragments. binding must be set in
 * onCreate before any getBinding call, and onDestroy releases the text subscription and the tab
 * mediator.
 */
package com.welvelix.thcommon_newsui.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.activity.EdgeToEdge;
import androidx.activity.OnBackPressedCallback;
import androidx.activity.SystemBarStyle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.welvelix.thcommon_newscore.data.entity.NewsSourceItemInfo;
import com.welvelix.thcommon_newsui.domain.presenter.NewsSearchPresenter;
import com.welvelix.thcommon_newsui.ui.weight.NestedScrollableHost;

import app.ads8.AdManager;
import app.explore.ui.SearchPagerState;
import app.explore.ui.SearchSuggestionSource;
import analytics.EventTracker;
import app.ui.binding.NewsSearchTabsBinding;
import app.ui.binding.SingleLayoutBinding;
import app.ui.contract.NewsSearchPresenter2;
import app.ui.contract.NewsSearchView;
import app.disposables.CompositeDisposable;
import error.ApiError;
import app.ads2.SegmentEventMap;
import app.callbacks.SearchResultFragment;
import tts.SearchHistoryUtils;
import app.logging.Logger2;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import news.model.NewsListResponse;
import oneplayer.local.web.video.player.downloader.vault.R;
import app.presenter.PresenterBinding;
import androidx.viewbinding.ViewBindings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

@PresenterBinding(NewsSearchPresenter.class)
public class NewsSearchResultActivity extends NewsBaseActivity<NewsSearchPresenter2> implements NewsSearchView {
    public static final Logger2 LOG = new Logger2("NewsSearchResultActivity");

    /**
     * Stays null until every view in onCreate is found; always read through getBinding, which
     * throws while it is null.
     */
    @Nullable
    public NewsSearchTabsBinding binding;
    @Nullable
    public TabLayoutMediator tabLayoutMediator;
    public SearchSuggestionSource suggestionAdapter;
    public SearchPagerState resultPagerAdapter;
    /**
     * Main-looper handler that serves both as the scheduler the debounced text is observed on and
     * as the queue for suggestion requests, so removeCallbacks can still cancel a request that has
     * not run yet.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The last posted suggestion request, kept so that newer text or a submit can remove it before
     * it runs.
     */
    @Nullable
    public Runnable pendingSearchRunnable;
    /**
     * True only while code itself writes the keyword into the search box (onCreate and
     * submitSearch), and false again right after.
     */
    public boolean suppressTextChange;

    @NonNull
    public final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Never null: onCreate falls back to "" when the extra is missing, and submitSearch stores
     * only trimmed, non-empty text.
     */
    @NonNull
    public String keyword = "";
    /**
     * Pager page to open on; onCreate turns any value other than 1 or 2 into 0.
     */
    public int initialTab = 0;
    /**
     * Top keywords cached from the first non-empty onKeywordsLoaded and reused by every later
     * call.
     */
    public final ArrayList<String> suggestionList = new ArrayList<>();

    @Override
    public final void onItemChosen(NewsListResponse newsId) {}

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public final void onSourcesLoaded(List<NewsSourceItemInfo> newsSourceItemInfoList) {}

    /**
     * Shows suggestions for typed text. A response that arrives after the box lost focus, for
     * example after submitSearch cleared it, is dropped, so it does not bring the list back over a
     * submitted search. A null or empty list shows the empty view instead.
     */
    @Override
    public final void onTagsLoaded(List<String> items) {
        if (!getBinding().etvSearch.hasFocus()) {
            return;
        }
        if ((items == null || items.isEmpty())) {
            showEmptyView();
            return;
        }
        String prefix = "==> news search suggestions list, size:";
        String message = prefix + items.size();
        LOG.debug(message);
        if (suggestionAdapter != null)
            suggestionAdapter.setItems(items);
        showSuggestionList();
    }

    /**
     * Uses the same focus and empty guards as onTagsLoaded, but shows the cached top list rather
     * than the argument: a first call with ["a","b"] and a later one with ["c"] both leave
     * ["a","b"] in the adapter.
     */
    @Override
    public final void onKeywordsLoaded(List<String> keywords) {
        if (!getBinding().etvSearch.hasFocus()) {
            return;
        }

        if ((keywords == null || keywords.isEmpty())) {
            showEmptyView();
            return;
        }
        String prefix = "==> news search top list, size:";
        String message = prefix + keywords.size();
        LOG.debug(message);
        // The top list is only filled once
        if ((suggestionList == null || suggestionList.isEmpty())) {
            suggestionList.addAll(keywords);
        }

        if (suggestionAdapter != null)
            suggestionAdapter.setItems(suggestionList);
        showSuggestionList();
    }

    /**
     * Error path: it only logs and hides the progress bar, and leaves the suggestion list and the
     * empty view as they were; it is ignored when the box has no focus.
     */
    @Override
    public final void onDetailHidden(ApiError error) {
        if (!getBinding().etvSearch.hasFocus()) {
            return;
        }

        String prefix = "==> news search top list failed,";

        String message = prefix + "error message:" + error.message;

        LOG.debug(message);
        getBinding().progressBar.setVisibility(View.GONE);
    }

    /**
     * Error path that mirrors onDetailHidden: it logs and hides the progress bar, and only while
     * the search box has focus.
     */
    @Override
    public final void onDetailShown(ApiError error) {
        if (!getBinding().etvSearch.hasFocus()) {
            return;
        }

        String prefix = "==> news search suggestions list";
        String suffix = " failed,";


        String head = prefix + suffix;


        String message = head + "error message:" + error.message;

        LOG.debug(message);
        getBinding().progressBar.setVisibility(View.GONE);
    }

    /**
     * Back shows the "I_ExitNewsSummary" interstitial when one is ready and finishes either way;
     * with no ad ready it finishes at once.
     */
    public final OnBackPressedCallback backPressCallback = new OnBackPressedCallback(true) {
        @Override
        public final void handleOnBackPressed() {
            Activity activity = NewsSearchResultActivity.this;
            if (AdManager.isInterstitialReady(activity, "I_ExitNewsSummary")) {
                AdManager.showInterstitial(NewsSearchResultActivity.this, "I_ExitNewsSummary", new AdManager.AdShowCallback() {
                    @Override
                    public final void onAdShowed() {
                        finish();
                    }

                    @Override
                    public final void onFinished(boolean isActionPerformed) {
                        // Skips finish when the activity is already finishing or gone, for example
                        // after onAdShowed has run.
                        if (!activity.isFinishing() && !activity.isDestroyed()) {
                            finish();
                        }
                    }
                });
            } else {
                finish();
            }
        }
    };

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The screen draws behind the system bars; the insets listener set on rlContainer below
        // handles the padding.
        EdgeToEdge.enable(this, SystemBarStyle.auto(0, 0));

        // Bind the inflated layout; a missing view fails with the id of the first one not found
        View view = getLayoutInflater().inflate(R.layout.activity_news_search_result, null, false);
        NewsSearchTabsBinding newBinding = null;
        // missingId is moved forward before each lookup, so if, say, tab_layout is absent, the
        // exception below names tab_layout.
        int missingId = R.id.et_search_news_source;
        AppCompatEditText searchInput = (AppCompatEditText) ViewBindings.findChildViewById(view, R.id.et_search_news_source);
        if (searchInput != null) {
            missingId = R.id.iv_news_search_back;
            AppCompatImageView backButton = (AppCompatImageView) ViewBindings.findChildViewById(view, R.id.iv_news_search_back);
            if (backButton != null) {
                missingId = R.id.iv_search_thumb;
                AppCompatImageView searchButton = (AppCompatImageView) ViewBindings.findChildViewById(view, R.id.iv_search_thumb);
                if (searchButton != null) {
                    missingId = R.id.ll_empty_container;
                    View emptyContainer = ViewBindings.findChildViewById(view, R.id.ll_empty_container);
                    if (emptyContainer != null) {
                        LinearLayout emptyLayout = (LinearLayout) emptyContainer;
                        SingleLayoutBinding emptyState = new SingleLayoutBinding(emptyLayout);
                        missingId = R.id.nested_scrollable_host;
                        // The scrollable host and, further down, the top container are only
                        // checked for presence and are not stored in the binding.
                        if ((NestedScrollableHost) ViewBindings.findChildViewById(view, R.id.nested_scrollable_host) != null) {
                            missingId = com.ironsource.adqualitysdk.sdk.R.id.progress_bar;
                            ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(view, com.ironsource.adqualitysdk.sdk.R.id.progress_bar);
                            if (progressBar != null) {
                                missingId = R.id.rl_news_search_top_container;
                                if ((RelativeLayout) ViewBindings.findChildViewById(view, R.id.rl_news_search_top_container) != null) {
                                    RelativeLayout root = (RelativeLayout) view;
                                    missingId = R.id.rl_search_container;
                                    if ((RelativeLayout) ViewBindings.findChildViewById(view, R.id.rl_search_container) != null) {
                                        missingId = R.id.rv_search_recommend_list;
                                        RecyclerView suggestionListView = (RecyclerView) ViewBindings.findChildViewById(view, R.id.rv_search_recommend_list);
                                        if (suggestionListView != null) {
                                            missingId = R.id.tab_layout;
                                            TabLayout tabLayout = (TabLayout) ViewBindings.findChildViewById(view, R.id.tab_layout);
                                            if (tabLayout != null) {
                                                missingId = R.id.v_divider_search_top;
                                                View searchTopDivider = ViewBindings.findChildViewById(view, R.id.v_divider_search_top);
                                                if (searchTopDivider != null) {
                                                    missingId = R.id.view_pager_search_result;
                                                    ViewPager2 pager = (ViewPager2) ViewBindings.findChildViewById(view, R.id.view_pager_search_result);
                                                    if (pager != null) {
                                                        // root is passed twice, as the first and the seventh
                                                        // argument.
                                                        newBinding = new NewsSearchTabsBinding(root, searchInput, backButton,
                                                                searchButton, emptyState, progressBar, root, suggestionListView,
                                                                tabLayout, searchTopDivider, pager);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Any failed lookup leaves newBinding null, so onCreate throws before setContentView and
        // binding stays null.
        if (newBinding == null) {
            String resourceName = view.getResources().getResourceName(missingId);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        binding = newBinding;
        setContentView(getBinding().rootView);

        ViewCompat.setOnApplyWindowInsetsListener(getBinding().rlContainer,
                new MultiCallbackAdapter());

        // Registered with this activity as lifecycle owner, so the callback is active only while
        // the activity is started.
        getOnBackPressedDispatcher().addCallback(this, backPressCallback);

        // getStringExtra gives null when the extra is missing; it is replaced by "" so keyword
        // keeps its non-null rule.
        keyword = getIntent().getStringExtra("search_keyword");
        if (keyword == null) keyword = "";

        initialTab = getIntent().getIntExtra("initial_tab", 0);
        // Only pages 0, 1 and 2 exist; for example initial_tab 5 or -1 opens page 0.
        if (initialTab != 1 && initialTab != 2) initialTab = 0;

        getBinding().ivNewsSearchBack.setOnClickListener(new SearchBackClickListener(this));

        suggestionAdapter = new SearchSuggestionSource();
        getBinding().rvSuggestion.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        getBinding().rvSuggestion.setAdapter(suggestionAdapter);

        suggestionAdapter.listener = new SearchCallbackHandler(this);
        // Text from the search box flows through this chain and is observed on the main thread
        // (through this activity's main-thread handler).
        Observable<String> source = Observable.create(emitter -> {
            // The watcher is added on subscribe, and setCancellable removes it from the box when
            // the subscription is disposed.
            SearchTextWatcher watcher = new SearchTextWatcher(this, emitter);
            getBinding().etvSearch.addTextChangedListener(watcher);
            emitter.setCancellable(new RemoveTextWatcherCancelListener(this, watcher));
        });
        // 300 ms, as the source search box of NewsSourceSearchActivity waits.
        io.reactivex.rxjava3.disposables.Disposable subscription = source
                .debounce(300, TimeUnit.MILLISECONDS, Schedulers.computation())
                .observeOn(Schedulers.from(handler::post))
                .subscribe(text -> {
                    // Trimmed, so input made only of whitespace brings back the top list.
                    String typed = text.trim();
                    // Blank text cancels suggestions through the presenter and restores the search
                    // icon in place of the clear icon.
                    if (TextUtils.isEmpty(typed)) {
                        presenterHolder.getPresenter().onCancelled();
                        getBinding().ivSearchButton.setImageResource(R.drawable.ic_vector_search_thumb);
                        return;
                    }
                    getBinding().ivSearchButton.setImageResource(R.drawable.ic_vector_clear_search_text);
                    // Replaces any pending suggestion request with one for the new text.
                    if (pendingSearchRunnable != null) {
                        handler.removeCallbacks(pendingSearchRunnable);
                    }
                    // typed is captured per emission, so each runnable asks for the text that was
                    // current when it was posted.
                    pendingSearchRunnable = () -> presenterHolder.getPresenter().onMessage(typed);
                    handler.post(pendingSearchRunnable);
                });
        // The subscription's dispose is registered in disposables, which onDestroy clears.
        disposables.add(subscription::dispose);

        getBinding().ivSearchButton.setOnClickListener(new SearchClickListener(this, 0));

        getBinding().etvSearch.setOnFocusChangeListener(new SearchFocusListener(this));
        getBinding().etvSearch.setOnEditorActionListener(new NewsSearchEditorActionListener2(this));

        // The adapter starts with the intent keyword, which may be "".
        resultPagerAdapter = new SearchPagerState(this, keyword);
        getBinding().vpContent.setAdapter(resultPagerAdapter);
        // Keeps one page on each side of the current one created; pages further away may have no
        // fragment yet, which submitSearch tolerates.
        getBinding().vpContent.setOffscreenPageLimit(1);

        // onDestroy calls b() on this mediator when it is non-null. Tab titles follow SearchPagerState's
        // pages: all, video, article.
        tabLayoutMediator = new TabLayoutMediator(getBinding().tabLayout, getBinding().vpContent,
                true, (tab, position) -> tab.setText(position == 0 ? R.string.all
                        : position == 1 ? R.string.videos : R.string.news));
        tabLayoutMediator.attach();

        getBinding().tabLayout.post(new DelayedViewSetupRunnable(this, 0));

        // Jumps to the initial page before the page-change callback is registered, so that
        // callback does not hear about this first selection.
        getBinding().vpContent.setCurrentItem(initialTab, false);
        getBinding().vpContent.registerOnPageChangeCallback(new SearchTabChangeCallback(this));

        // Opening with a keyword repeats the display steps of submitSearch without tracking,
        // history or presenter calls; the search itself is posted to the pager and runs after
        // onCreate returns.
        if (!TextUtils.isEmpty(keyword)) {
            String prefix = "==> start search by keyword:";
            String withKeyword = prefix + keyword;

            String withTabLabel = withKeyword + ", initialTab:";

            String message = withTabLabel + initialTab;
            LOG.debug(message);
            clearSearchFocus();
            hideResultViews();

            suppressTextChange = true;
            getBinding().etvSearch.setText(keyword);
            // Moves the cursor to the end of the text; for "news" the selection is 4.
            getBinding().etvSearch.setSelection(getBinding().etvSearch.getText().length());
            getBinding().ivSearchButton.setImageResource(R.drawable.ic_vector_clear_search_text);
            suppressTextChange = false;

            getBinding().vpContent.post(new DispatchRunnable(this, 0));
        }

    }

    /**
     * Hides the progress bar, the suggestion list and the empty state.
     */
    public final void hideResultViews() {
        getBinding().progressBar.setVisibility(View.GONE);
        getBinding().rvSuggestion.setVisibility(View.GONE);
        getBinding().llEmptyState.rootView.setVisibility(View.GONE);
    }

    /**
     * Hides the keyboard and drops focus. Without focus, the presenter callbacks above ignore any
     * suggestion results that are still in flight.
     */
    public final void clearSearchFocus() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null)
            imm.hideSoftInputFromWindow(getBinding().etvSearch.getWindowToken(), 0);
        getBinding().etvSearch.clearFocus();

    }

    /**
     * Throws IllegalStateException when called before onCreate has bound the views, or after
     * binding failed there.
     */
    @NonNull
    public final NewsSearchTabsBinding getBinding() {
        if (binding != null) {
            return binding;
        }
        throw new IllegalStateException("ActivityNewsSearchResultBinding is not ready.");
    }

    /**
     * Both view switches also hide the progress bar, so a finished request never leaves it
     * spinning.
     */
    public final void showSuggestionList() {
        getBinding().progressBar.setVisibility(View.GONE);
        getBinding().llEmptyState.rootView.setVisibility(View.GONE);
        getBinding().rvSuggestion.setVisibility(View.VISIBLE);
    }

    public final void showEmptyView() {
        getBinding().progressBar.setVisibility(View.GONE);
        getBinding().rvSuggestion.setVisibility(View.GONE);
        getBinding().llEmptyState.rootView.setVisibility(View.VISIBLE);
    }

    @Override
    public final Context getContext() {
        return this;
    }

    @Override
    public final void onDestroy() {
        // Released before super.onDestroy, so no debounced text reaches the views during teardown;
        // the mediator is detached only if onCreate got far enough to create it.
        disposables.clear();
        if (tabLayoutMediator != null) {
            tabLayoutMediator.detach();
        }
        super.onDestroy();
    }


    /**
     * Submits a search with the given query.
     */
    public final void submitSearch(@Nullable String query) {

        // null, "" or whitespace-only input makes the whole method do nothing; "  cats " becomes
        // "cats".
        String newKeyWord = query == null ? "" : query.trim();

        if (!TextUtils.isEmpty(newKeyWord)) {

            String message = "==> submit search by keyword:" + newKeyWord;

            LOG.debug(message);

            // Tracked only when the current page is 1, the videos tab.
            if (getBinding().vpContent.getCurrentItem() == 1) {
                HashMap params = SegmentEventMap.newSingletonMap("keyword", newKeyWord);
                EventTracker.getInstance().trackEvent("CLK_SearchVideoNewsKeywords", params);
            }
            // Drops a suggestion request still waiting in the handler, so it cannot run after the
            // submit.
            if (pendingSearchRunnable != null) {
                handler.removeCallbacks(pendingSearchRunnable);
            }
            NewsSearchPresenter2 presenter = presenterHolder.getPresenter();
            presenter.onFinished();
            keyword = newKeyWord;
            clearSearchFocus();
            hideResultViews();

            suppressTextChange = true;
            getBinding().etvSearch.setText(newKeyWord);
            getBinding().etvSearch.setSelection(getBinding().etvSearch.getText().length());
            getBinding().ivSearchButton.setImageResource(R.drawable.ic_vector_clear_search_text);
            suppressTextChange = false;
            if (resultPagerAdapter != null) {
                String newKeyWord2 = keyword;
                int activeIndex = getBinding().vpContent.getCurrentItem();
                // keyword is never null here, so safeKeyword always equals it.
                String safeKeyword = newKeyWord2 != null ? newKeyWord2 : "";
                resultPagerAdapter.keyword = safeKeyword;
                // ViewPager2 tags its fragments "f" + item id
                for (int i = 0; i < 3; i++) {
                    String tag = "f" + (long) i;
                    // Only the visible page gets isActive true. A page whose fragment was never
                    // created finds nothing under its tag and is skipped. The loop covers the
                    // three pages that the tab titles name.
                    boolean isActive = i == activeIndex;
                    Fragment fragment = resultPagerAdapter.fragmentManager.findFragmentByTag(tag);
                    SearchResultFragment searchFrag = fragment instanceof SearchResultFragment
                            ? (SearchResultFragment) fragment : null;

                    if (searchFrag != null) {
                        searchFrag.setKeyword(safeKeyword, isActive);
                    }
                }
            }
            // History is saved only for non-empty submitted keywords, and not for the keyword that
            // came with the intent.
            SearchHistoryUtils.saveSearchHistory(this, newKeyWord);

        }
    }
}
