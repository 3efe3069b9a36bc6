/*
 * Shows the news of one topic. onCreate reads the "topicGuid" and "topicFollowState" extras, loads
 * the saved topic ids from FuidProvider into followedTopics, wires the buttons, refresh, app bar
 * and scroll listeners, and loads the first page unless the id is empty. loadData resets the
 * paging state and calls loadTopics with a null cursor. loadTopics builds a TopicNewsRequest and
 * passes NewsRequests a TopicPageListener, marked as the first page when the cursor is null. That
 * listener replaces or extends newsList, creates topicInfo on the first page and keeps its count
 * equal to the loaded total, and gives the adapter a copy of the list.
 */
package com.welvelix.thcommon_newsui.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.welvelix.thcommon_newscore.data.entity.NewsInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import app.date.FuidProvider;
import app.explore.ui.NewsListAdapter2;
import app.logging.Logger2;
import app.mvp.base.Presenter;
import app.tasks2.NewsRequests;
import app.ui.binding.TopicFollowingBinding;
import error.ApiError;
import listeners.TopicNewsListener;
import news.model.TopicItem;
import newsmodel.TopicNewsRequest;
import oneplayer.local.web.video.player.downloader.vault.R;

/**
 * The news of one topic, with a follow button that adds the topic to the saved topic list
 * (FuidProvider "key_select_topics_list", comma-joined).
 */
public class TopicFollowingActivity extends NewsBaseActivity<Presenter> {
    public static final Logger2 LOG = new Logger2("TopicFollowingActivity");
    /**
     * The same Logger2 instance as LOG, under a second name.
     */
    public static final Logger2 logger = LOG;

    public TopicFollowingBinding binding;
    @Nullable
    public String topicId;
    @Nullable
    public String topicName;
    /** The loaded topic; the follow button works only once it is set. */
    @Nullable
    public TopicItem topicInfo;
    /**
     * Comes from the "topicFollowState" extra (false when it is absent) and picks the follow
     * button's label.
     */
    public boolean isFollowing;
    /**
     * The saved ids split at commas: "t1,t2,t1" gives {t1, t2}. An empty preference adds nothing.
     */
    public final HashSet<String> followedTopics = new HashSet<>();
    public NewsListAdapter2 adapter;
    public boolean isLoading;
    /**
     * True after a page comes back empty; loadData clears it.
     */
    public boolean isAllLoaded;
    @Nullable
    public String nextCursor;
    /**
     * Every page loaded so far. The adapter only ever gets a new ArrayList copy of it.
     */
    public final List<NewsInfo> newsList = new ArrayList<>();

    public final OnBackPressedCallback backPressedCallback = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
            finish();
        }
    };

    @NonNull
    public final TopicFollowingBinding getBinding() {
        return binding;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = TopicFollowingBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        topicId = getIntent().getStringExtra("topicGuid");
        // topicName starts as the id itself.
        topicName = topicId;
        isFollowing = getIntent().getBooleanExtra("topicFollowState", false);
        // Returns "" when nothing is saved; the isEmpty check below then skips the split.
        String saved = FuidProvider.PREFS.getString(this, "key_select_topics_list", "");
        if (!TextUtils.isEmpty(saved)) {
            // String.split drops trailing empty strings, so "t1,t2," still gives two ids.
            followedTopics.addAll(Arrays.asList(saved.split(",")));
        }

        binding.ivFollowingNewsBack.setOnClickListener(new ClickDispatcher(this, 0));
        binding.tvSourceFollow.setText(isFollowing ? R.string.news_item_more_operate_unfollowing : R.string.news_item_more_operate_follow);
        binding.tvSourceFollow.setOnClickListener(new ActionClickListener(this, 0));
        binding.topBtn.setOnClickListener(new ModeClickListener(this, 0));
        binding.reloadBtn.setOnClickListener(new ClickCallbackListener(this, 0));
        // A swipe reloads from the first page through loadData.
        binding.refreshLayout.setOnRefreshListener(this::loadData);
        binding.appbar.addOnOffsetChangedListener(new TopicAppBarOffsetListener(this));

        adapter = new NewsListAdapter2(this, false);
        adapter.listener = new TopicFollowingListener(this);
        binding.rvFollowingNews.setLayoutManager(new LinearLayoutManager(this));
        binding.rvFollowingNews.setAdapter(adapter);
        binding.rvFollowingNews.addOnScrollListener(new TopicFollowingScrollListener(this));
        getOnBackPressedDispatcher().addCallback(this, backPressedCallback);

        // A null or empty id has nothing to request: the empty view shows and no load starts.
        if (TextUtils.isEmpty(topicId)) {
            LOG.debug("no topic given");
            binding.clEmptyNewsListUi.setVisibility(View.VISIBLE);
            binding.coordinatorLayout.setVisibility(View.GONE);
            return;
        }
        loadData();
    }

    /** Reloads the topic's news from the first page. */
    public final void loadData() {
        // Clears the cursor and the end flag, so paging starts over from the first page.
        nextCursor = null;
        isAllLoaded = false;
        isLoading = true;
        // Posted, so the spinner shows only if the load is still running then.
        binding.refreshLayout.post(new MultiTaskRunnable(this, 0));
        // No language is passed, so the request keeps its default language field.
        loadTopics(null, null);
    }

    /** Requests one page of the topic's news; a null cursor means the first page. */
    public final void loadTopics(@Nullable String cursor, @Nullable String language) {
        TopicNewsRequest request = new TopicNewsRequest();
        request.topics = topicId;
        request.nextCursor = cursor;
        if (language != null) {
            request.language = language;
        }
        // firstPage is true exactly when the cursor is null, as it always is from loadData.
        NewsRequests.loadTopicNewsList(this, request, new TopicPageListener(cursor == null));
    }

    public final class TopicPageListener implements TopicNewsListener {
        public final boolean firstPage;

        public TopicPageListener(boolean firstPage) {
            this.firstPage = firstPage;
        }

        @Override
        public void onSuccess(@NonNull List list) {
            // A response can arrive after the screen has closed; its views are then left alone.
            if (isFinishing() || isDestroyed()) {
                return;
            }
            isLoading = false;
            binding.refreshLayout.setRefreshing(false);
            // Only the first page resets the list and creates topicInfo anew.
            if (firstPage) {
                newsList.clear();
                topicInfo = new TopicItem();
            }
            for (Object item : list) {
                newsList.add((NewsInfo) item);
            }
            // The running total: a first page of 20 and then 15 more gives a count of 35.
            topicInfo.count = newsList.size();
            // Only an empty page ends paging; a short page that still has items does not.
            isAllLoaded = list.isEmpty();
            adapter.setNews(new ArrayList<>(newsList));
            boolean empty = newsList.isEmpty();
            binding.clEmptyNewsListUi.setVisibility(empty ? View.VISIBLE : View.GONE);
            binding.coordinatorLayout.setVisibility(empty ? View.GONE : View.VISIBLE);
        }

        @Override
        public void onError(@NonNull ApiError error) {
            // Logged before the alive check, so the failure is still recorded after the screen
            // closes.
            LOG.debug("load topic news failed: " + error);
            if (isFinishing() || isDestroyed()) {
                return;
            }
            isLoading = false;
            binding.refreshLayout.setRefreshing(false);
            // A failed later page, or a failed reload while rows are showing, keeps the current
            // list.
            if (firstPage && newsList.isEmpty()) {
                binding.clEmptyNewsListUi.setVisibility(View.VISIBLE);
                binding.coordinatorLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onDestroy() {
        if (adapter != null) {
            // Releases the adapter's resources before the base class tears down the activity.
            adapter.destroy();
        }
        super.onDestroy();
    }
}
