/*
 * Shows news search results for a keyword in a list, with a progress bar and an empty view, and
 * loads pages through the bound NewsSearchResultPresenter. setKeyword resets paging and the
 * adapter when the keyword changes and can start page 1. SearchScrollListener asks for pageNum + 1
 * near the end of the list. Results arrive in onPageLoaded and failures in onItemClicked. The
 * flags loading, loaded and endReached gate each new request, and onDestroyView clears the view
 * state so that a recreated view starts over.
 */
package app.callbacks;

import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvelix.thcommon_newsui.domain.presenter.NewsSearchResultPresenter;

import app.logging.Logger2;
import app.explore.ui.SearchNewsAdapter;
import app.mvp.BasePresenterFragment;
import app.presenter.PresenterBinding;
import app.ui.binding.ProgressListBinding;
import app.ui.binding.SingleLayoutBinding;
import app.ui.clicks.LicenseDebugTabListener;
import app.ui.contract.ActionView;
import app.ui.contract.PagedView;
import analytics.EventTracker;
import error.ApiError;
import androidx.viewbinding.ViewBindings;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import oneplayer.local.web.video.player.downloader.vault.R;

/**
 * 新闻搜索结果页面。
 * 展示关键词搜索结果，支持分页加载和空状态。
 */
@PresenterBinding(NewsSearchResultPresenter.class)
public class SearchResultFragment extends BasePresenterFragment<ActionView> implements PagedView {

    public static final Logger2 LOG = new Logger2("NewsSearchResultFragment");

    @Nullable
    public SearchNewsAdapter adapter;
    @Nullable
    public ProgressListBinding binding;

    @NonNull
    public String keyword = "";
    @Nullable
    public String type;
    /**
     * The last page applied; onPageLoaded sets it, and the scroll listener requests the page after
     * it.
     */
    public int pageNum = 1;
    /**
     * True from a search request until its result or failure arrives; it blocks scroll paging and
     * automatic searches.
     */
    public boolean loading;
    /**
     * Set when a page holds fewer than 50 items, which stops further scroll paging.
     */
    public boolean endReached;
    /**
     * True once a page result has arrived for this view; it keeps setKeyword from repeating the
     * first search.
     */
    public boolean loaded;
    /**
     * elapsedRealtime at the latest request, used by reportSearchSuccess to bucket the response
     * time.
     */
    public long lastLoadTime;

    @NonNull
    public final ProgressListBinding requireBinding() {
        ProgressListBinding localBinding = binding;
        if (localBinding == null) {
            throw new IllegalStateException("FragmentNewsSearchResultBinding is not ready.");
        } else {
            return localBinding;
        }
    }

    public final void search(int page) {
        // An empty keyword never reaches the presenter; it shows the empty view and leaves loading
        // untouched.
        if (TextUtils.isEmpty(keyword)) {
            showEmptyState();
        } else {
            loading = true;
            // The full-screen progress bar appears only when page 1 is loaded into an empty list,
            // so paging and re-searches do not cover results already shown.
            if (page == 1 && (this.adapter == null || adapter.newsItems.size() == 0)) {
                requireBinding().progressBar.setVisibility(View.VISIBLE);
            }
            LOG.debug("==> start search news keyword:" + keyword);
            lastLoadTime = SystemClock.elapsedRealtime();
            // The request goes to the presenter with the page, keyword and type.
            presenterHolder.getPresenter().onActionFailed(page, keyword, type);
        }
    }

    public final void showEmptyState() {
        requireBinding().rvItemList.setVisibility(View.GONE);
        requireBinding().emptyView.rootView.setVisibility(View.VISIBLE);
    }

    public final void reportSearchSuccess(int size) {
        // Video searches use their own event name; any other type, including null, is logged as a
        // plain news search.
        String event = TextUtils.equals(type, "video")
                ? "ACT_SearchVideoNewsSuccess" : "ACT_SearchNewsSuccess";
        HashMap<String, Object> params = new HashMap<>();
        params.put("keyword", keyword);
        long usedTimeMs = 0L;
        long startTime = lastLoadTime;
        // A start time of 0 means no request was timed and reports 0 ms; Math.max keeps a negative
        // difference at 0.
        if (startTime > 0L) {
            long elapsedNow = SystemClock.elapsedRealtime();
            usedTimeMs = Math.max(0L, elapsedNow - startTime);
        }
        String usedTimeRange;
        // The buckets are half-open: 4,999 ms falls in 0-5s, 5,000 ms in 5-10s, and 20,000 ms or
        // more in 20s+.
        if (usedTimeMs < 5_000L) {
            usedTimeRange = "0-5s";
        } else if (usedTimeMs < 10_000L) {
            usedTimeRange = "5-10s";
        } else if (usedTimeMs < 20_000L) {
            usedTimeRange = "10-20s";
        } else {
            usedTimeRange = "20s+";
        }
        params.put("used_time", usedTimeRange);
        params.put("result_count", size);
        EventTracker.getInstance().trackEvent(event, params);
    }

    public final void setKeyword(@Nullable String newKeyword, boolean autoSearch) {
        String kw = newKeyword != null ? newKeyword : "";
        // The keyword is written back to the arguments so that onViewCreated restores it when the
        // view is recreated.
        Bundle args = getArguments();
        if (args != null) {
            args.putString("keyword", kw);
        }
        // For the same keyword, a search starts again only if nothing has loaded and none is
        // running, for example after the view was recreated.
        if (TextUtils.equals(keyword, kw)) {
            if (autoSearch && binding != null && !loaded && !loading
                    && !TextUtils.isEmpty(keyword)) {
                search(1);
            }
        } else {
            keyword = kw;
            // A new keyword resets the presenter through onEmpty, sets paging back to page 1,
            // clears every flag, and then empties the adapter so the old results are not shown
            // under the new keyword.
            presenterHolder.getPresenter().onEmpty();
            pageNum = 1;
            loading = false;
            endReached = false;
            loaded = false;
            SearchNewsAdapter localAdapter = this.adapter;
            if (localAdapter != null) {
                localAdapter.newsItems.clear();
                localAdapter.newsItems.addAll(Collections.emptyList());
                localAdapter.notifyDataSetChanged();
            }
            // View changes and the automatic search happen only while a view exists.
            if (binding != null) {
                requireBinding().rvItemList.setVisibility(View.VISIBLE);
                requireBinding().emptyView.rootView.setVisibility(View.GONE);
            }
            if (autoSearch && binding != null && !loaded && !loading
                    && !TextUtils.isEmpty(keyword)) {
                search(1);
            }
        }
    }

    @Override
    public void onPageLoaded(int page, @NonNull List dataList) {
        // A result that arrives after onDestroyView is dropped; loaded stays false, so the next
        // view searches again.
        if (binding == null) {
            return;
        }
        loading = false;
        loaded = true;
        requireBinding().progressBar.setVisibility(View.GONE);
        // Non-empty results bring the list back after an earlier empty state.
        if (!(dataList == null || dataList.isEmpty())) {
            requireBinding().rvItemList.setVisibility(View.VISIBLE);
            requireBinding().emptyView.rootView.setVisibility(View.GONE);
        }

        // Page 1 replaces the adapter contents, and later pages append to them.
        if (page == 1) {
            pageNum = 1;
            // An empty first page shows the empty view, and only video searches log an empty
            // event. Because of the early return, endReached keeps its previous value.
            if ((dataList == null || dataList.isEmpty())) {
                if (TextUtils.equals(type, "video")) {
                    HashMap<String, Object> emptyParams = new HashMap<>();
                    emptyParams.put("keyword", keyword);
                    EventTracker.getInstance().trackEvent("ACT_SearchVideoNewsEmpty", emptyParams);
                }
                showEmptyState();
                LOG.debug("search news list is empty. type = " + type);
                return;
            }
            reportSearchSuccess(dataList.size());
            SearchNewsAdapter localAdapter = this.adapter;
            if (localAdapter != null) {
                localAdapter.newsItems.clear();
                localAdapter.newsItems.addAll(dataList);
                localAdapter.notifyDataSetChanged();
            }
        } else {
            if (!(dataList == null || dataList.isEmpty())) {
                SearchNewsAdapter localAdapter = this.adapter;
                if (localAdapter != null) {
                    localAdapter.newsItems.addAll(dataList);
                    localAdapter.notifyDataSetChanged();
                    reportSearchSuccess(dataList.size());
                }
            }
            // pageNum moves to the requested page even when that page came back empty, so the next
            // scroll asks for the page after it.
            pageNum = page;
        }

        // A full page of 50 leaves paging open; 37 items, for example, marks the end.
        endReached = dataList.size() < 50;
        LOG.debug("search news list size = " + dataList.size() + ", pageNum = " + page
                + ", type = " + type);
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_news_search_result, container, false);
        // emptyId starts as the empty container and is switched to whichever required view is
        // missing, so the exception names the first one not found, checked in the order empty
        // container, progress bar, list.
        int emptyId = R.id.ll_empty_container;
        View emptyView = ViewBindings.findChildViewById(root, emptyId);
        if (emptyView != null) {
            LinearLayout llEmpty = (LinearLayout) emptyView;
            SingleLayoutBinding emptyBinding = new SingleLayoutBinding(llEmpty);
            int progressId = com.ironsource.adqualitysdk.sdk.R.id.progress_bar;
            ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(root, progressId);
            if (progressBar != null) {
                int listId = R.id.rv_search_news_result;
                RecyclerView rvList = (RecyclerView) ViewBindings.findChildViewById(root, listId);
                if (rvList != null) {
                    binding = new ProgressListBinding(
                            (FrameLayout) root, emptyBinding, progressBar, rvList);
                    return requireBinding().rootView;
                } else {
                    emptyId = listId;
                }
            } else {
                emptyId = progressId;
            }
        }
        String resourceName = root.getResources().getResourceName(emptyId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public void onDestroy() {
        // Presenter state is reset before the fragment is torn down.
        presenterHolder.getPresenter().onEmpty();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Drops the callback that refers to this fragment. Resetting loaded and loading lets a
        // recreated view search again through setKeyword, as a result for this view is dropped.
        if (adapter != null) {
            adapter.loadMoreCallback = null;
        }
        adapter = null;
        loaded = false;
        loading = false;
        binding = null;
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            String kw = args.getString("keyword");
            if (kw == null) {
                kw = "";
            }
            keyword = kw;
            type = args.getString("type");
        }

        // The vertical layout manager is also handed to the scroll listener for its position
        // checks.
        RecyclerView rvList = requireBinding().rvItemList;
        LinearLayoutManager layoutManager = new LinearLayoutManager(
                requireContext(), RecyclerView.VERTICAL, false);
        rvList.setLayoutManager(layoutManager);

        SearchNewsAdapter localAdapter = new SearchNewsAdapter();
        adapter = localAdapter;
        // The adapter's load-more callback holds this fragment and is cleared in onDestroyView.
        adapter.loadMoreCallback = new LicenseDebugTabListener(this);
        rvList.setAdapter(localAdapter);

        rvList.addOnScrollListener(new SearchScrollListener(this, layoutManager));
    }

    @Override
    public void onItemClicked(@NonNull ApiError error, int page) {
        // Handles a failed search for the given page.
        LOG.error("search news list failed:" + error.message, null);
        if (binding != null) {
            loading = false;
            requireBinding().progressBar.setVisibility(View.GONE);
            // Only a failed first page with nothing on screen falls back to the empty view. A
            // failed later page keeps the current results, and endReached stays unchanged, so
            // scrolling can try again.
            if (page == 1) {
                SearchNewsAdapter localAdapter = this.adapter;
                if (localAdapter == null || localAdapter.newsItems.size() == 0) {
                    showEmptyState();
                }
            }
        }
    }
}
