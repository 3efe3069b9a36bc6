/*
 * Shows the page of one news source. onCreate reads the source from the "news_source_info" extra,
 * fills the header through showSourceInfo, wires the click, refresh, app bar and scroll listeners,
 * and starts the first load. loadNews and refreshNews both end in loadSourceNews, which builds a
 * 20-item FollowingNewsRequest holding only this source's id and hands a SourceNewsListener to
 * NewsApiClient. That listener replaces or extends newsList, works out isLastPage and
 * nextPageToken from the response cursor, gives the adapter a copy of the list, and switches
 * between the list and the empty view.
 */
package com.welvelix.thcommon_newsui.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.PopupWindow;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.welvelix.thcommon_newscore.data.entity.NewsInfo;
import com.welvelix.thcommon_newscore.data.entity.NewsSourceItemInfo;
import com.welvelix.thcommon_newsui.manager.NewsSourceFollowDataUtil;

import java.util.ArrayList;
import java.util.List;

import app.explore.ui.NewsListAdapter2;
import app.logging.Logger2;
import app.mvp.base.Presenter;
import app.news.NewsApiClient;
import app.ui.binding.FollowingNewsBinding;
import error.ApiError;
import listener.FollowingNewsListener;
import news.model.FollowingNewsRequest;
import news.model.NewsListResponse;
import oneplayer.local.web.video.player.downloader.vault.R;

/**
 * The page of one news source: its header (name, description, follow, share, link) and its news,
 * loaded page by page from the following-news endpoint with only this source's id.
 */
public class NewsFollowingActivity extends NewsBaseActivity<Presenter> {
    public static final Logger2 LOG = new Logger2("NewsFollowingActivity");

    public FollowingNewsBinding binding;
    @Nullable
    public NewsSourceItemInfo sourceInfo;
    public NewsListAdapter2 newsAdapter;
    @Nullable
    public PopupWindow indicesPopup;
    public boolean isDescriptionExpanded;
    /**
     * Set true by loadNews; cleared by either SourceNewsListener callback, but only while the
     * activity is still alive.
     */
    public boolean isLoading;
    /**
     * True once a response carries a zero cursor or no items; refreshNews clears it.
     */
    public boolean isLastPage;
    /**
     * The last response's cursor as a decimal string; null before the first page and after the
     * last one.
     */
    @Nullable
    public String nextPageToken;
    /**
     * Every page loaded so far, in order. The adapter gets a new ArrayList copy on each success,
     * never this list itself.
     */
    public final List<NewsInfo> newsList = new ArrayList<>();

    public final OnBackPressedCallback backPressedCallback = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
            finish();
        }
    };

    /**
     * The source travels as a parcelable extra. A context that is not an activity needs
     * FLAG_ACTIVITY_NEW_TASK, because Android refuses to start an activity from outside one
     * without it.
     */
    public static void start(@NonNull Context context, @NonNull NewsSourceItemInfo sourceInfo) {
        Intent intent = new Intent(context, NewsFollowingActivity.class);
        intent.putExtra("news_source_info", sourceInfo);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** The source's site address: a bare domain gets https://, a full URL is kept; null if none. */
    @Nullable
    public static String normalizeUrl(@Nullable String domain) {
        // Null or "" gives null, so buildShareText and its callers can treat a missing domain as
        // no address.
        if (TextUtils.isEmpty(domain)) {
            return null;
        }
        String url = domain.trim();
        // A value that already has a scheme is returned as it is, only trimmed.
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return url;
        }
        return "https://" + url;
    }

    /** Text shared for a source: its site address. */
    @NonNull
    public static String buildShareText(@Nullable String domain) {
        String url = normalizeUrl(domain);
        // Gives "" instead of null, so the share text is never null.
        return url == null ? "" : url;
    }

    @NonNull
    public final FollowingNewsBinding getBinding() {
        return binding;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = FollowingNewsBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // Null when the extra is missing; the check after showSourceInfo handles that case.
        sourceInfo = getIntent().getParcelableExtra("news_source_info");

        binding.ivFollowingNewsBack.setOnClickListener(new BackOrPasscodeClickListener(this, 0));
        binding.ivNewsSourceDesExpand.setOnClickListener(new NewsFollowingClickListener(this, 0));
        binding.tvSourceFollow.setOnClickListener(new FollowClickListener(this, 0));
        binding.tvSourceShare.setOnClickListener(new ShareClickListener(this));
        binding.tvSourceLink.setOnClickListener(new NewsClickListener(this, 0));
        binding.ivFollowingNewsMore.setOnClickListener(new IndicesPopupOrFinishClickListener(this, 0));
        binding.moveTopBtn.setOnClickListener(new NewsFollowingScrollClickListener(this, 0));
        binding.reloadBtn.setOnClickListener(new NewsFollowingRefreshClickListener(this, 0));
        binding.refreshLayout.setOnRefreshListener(new RefreshOnSwipeListener(this));
        binding.appbar.addOnOffsetChangedListener(new AppBarOffsetChangedListener(this));

        newsAdapter = new NewsListAdapter2(this, false);
        newsAdapter.listener = new FollowingNewsItemListener(this);
        binding.rvFollowingNews.setLayoutManager(new LinearLayoutManager(this));
        binding.rvFollowingNews.setAdapter(newsAdapter);
        binding.rvFollowingNews.addOnScrollListener(new NewsFollowingScrollListener(this));
        // Registered with this activity as the lifecycle owner, so the dispatcher drops the
        // callback when the activity is destroyed.
        getOnBackPressedDispatcher().addCallback(this, backPressedCallback);

        // Does nothing when sourceInfo is null, so it can run before that check.
        showSourceInfo();
        // Without a source there is nothing to request: the empty view shows, the list area hides,
        // and no load starts.
        if (sourceInfo == null) {
            LOG.debug("no news source given");
            binding.clEmptyNewsListUi.setVisibility(View.VISIBLE);
            binding.coordinatorLayout.setVisibility(View.GONE);
            return;
        }
        // Setting the spinner from code does not fire the refresh listener, so the first load is
        // started directly below.
        binding.refreshLayout.setRefreshing(true);
        loadNews();
    }

    public final void showSourceInfo() {
        NewsSourceItemInfo info = sourceInfo;
        if (info == null) {
            return;
        }
        binding.tvSourceName.setText(info.getName());
        binding.tvFollowingNewsTitle.setText(info.getName());
        binding.tvNewsSourceDes.setText(info.getDescription());
        // A non-null follow record for the source's domain means it is followed, so the button
        // offers to unfollow.
        binding.tvSourceFollow.setText(NewsSourceFollowDataUtil.getInstance().query(info.getDomain()) != null
                ? R.string.news_item_more_operate_unfollow : R.string.news_item_more_operate_follow);
    }

    /** Reloads from the first page. */
    public final void refreshNews() {
        // loadNews always asks for the first page. These resets let paging start again from a
        // clean state.
        nextPageToken = null;
        isLastPage = false;
        loadNews();
    }

    /** Loads the first page of the source's news. */
    public final void loadNews() {
        if (sourceInfo == null) {
            return;
        }
        isLoading = true;
        // loadMore is false, so the success callback clears newsList before adding the new page.
        loadSourceNews(sourceInfo.getId(), null, false);
    }

    /** Requests one page of news of the source; a null cursor means the first page. */
    public final void loadSourceNews(int sourceId, @Nullable String cursor, boolean loadMore) {
        FollowingNewsRequest request = new FollowingNewsRequest(20);
        // A one-element id array limits the following-news feed to this source.
        request.pageIds = new int[]{sourceId};
        request.nextCursor = cursor;
        NewsApiClient.getInstance().requestFollowingNews(this, request, new SourceNewsListener(loadMore));
    }

    public final class SourceNewsListener implements FollowingNewsListener {
        public final boolean loadMore;

        public SourceNewsListener(boolean loadMore) {
            this.loadMore = loadMore;
        }

        @Override
        public void onSuccess(@NonNull NewsListResponse response, @NonNull String json) {
            // A response can arrive after the screen has closed; its views are then left alone.
            if (isFinishing() || isDestroyed()) {
                return;
            }
            isLoading = false;
            binding.refreshLayout.setRefreshing(false);
            if (!loadMore) {
                newsList.clear();
            }
            List<NewsInfo> page = response.getNewsList();
            // A null page adds nothing, and the check below treats it as the last page.
            if (page != null) {
                newsList.addAll(page);
            }
            // A zero cursor or an empty page means the source has no more news.
            isLastPage = response.getNextCursor() == 0 || page == null || page.isEmpty();
            // Example: a cursor of 40 with 20 items gives "40". A cursor of 0, or an empty page
            // with cursor 40, gives null with isLastPage true.
            nextPageToken = isLastPage ? null : String.valueOf(response.getNextCursor());
            newsAdapter.setNews(new ArrayList<>(newsList));
            boolean empty = newsList.isEmpty();
            // Empty only when no page has added anything. A load-more that adds nothing keeps the
            // current rows showing.
            binding.clEmptyNewsListUi.setVisibility(empty ? View.VISIBLE : View.GONE);
            binding.coordinatorLayout.setVisibility(empty ? View.GONE : View.VISIBLE);
        }

        @Override
        public void onFailure(@NonNull ApiError error, boolean fromCache) {
            // Logged before the alive check, so a failure is still recorded after the screen
            // closes.
            LOG.debug("load source news failed: " + error);
            if (isFinishing() || isDestroyed()) {
                return;
            }
            isLoading = false;
            binding.refreshLayout.setRefreshing(false);
            // A failed first page shows the empty view with its reload button.
            if (!loadMore && newsList.isEmpty()) {
                binding.clEmptyNewsListUi.setVisibility(View.VISIBLE);
                binding.coordinatorLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Closes the operations popup, so no window stays attached to the destroyed activity.
        if (indicesPopup != null) {
            indicesPopup.dismiss();
            indicesPopup = null;
        }
        if (newsAdapter != null) {
            // Releases the adapter's resources before the base class tears down the activity.
            newsAdapter.destroy();
        }
        super.onDestroy();
    }
}
