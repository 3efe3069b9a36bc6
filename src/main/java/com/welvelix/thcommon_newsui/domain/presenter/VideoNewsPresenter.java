/*
 * Handles the actions a video news list reports through DownloadView: liking, following a source,
 * saving favorites, comments and their replies, and loading pages. Most actions first change the
 * VideoNewsState in place, write the change to a local store and refresh the view, then send a
 * request to the server. Each kind of comment request keeps its last RequestCall in its own field,
 * so a repeated action cancels the earlier one. Parsing and page loads run on one worker thread
 * created under lock. onDestroyed cancels every call and shuts that thread down, and
 * submitBackgroundTask creates a new one if work arrives afterwards.
 */
package com.welvelix.thcommon_newsui.domain.presenter;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.welvelix.thcommon_newscore.data.entity.NewsInfo;
import com.welvelix.thcommon_newscore.data.entity.NewsSourceItemInfo;
import com.welvelix.thcommon_newsui.manager.FavoriteNewsDataManager;
import com.welvelix.thcommon_newsui.manager.NewsManagerInitializer;
import com.welvelix.thcommon_newsui.manager.NewsOperateLocalDataUtil;
import com.welvelix.thcommon_newsui.manager.NewsSourceFollowDataUtil;
import com.welvelix.thcommon_newsui.manager.NewsSourceManager;
import com.welvelix.thcommon_newsui.manager.NotInterestedNewsDataUtil;
import com.welvelix.thcommon_newsui.manager.PlaybackFailedManager;
import analytics.EventTracker;
import app.news.NewsApiClient;
import org.greenrobot.eventbus.EventBus;
import app.callback2.ErrorCallback;
import app.ui.contract.DownloadView;
import app.ui.contract.VideoListView;
import app.misc.FollowChangedEvent;
import news.holder.VideoNewsState;
import app.mvp.base.BasePresenter;
import com.welvelix.common.AppContext;
import app.logging.Logger2;
import app.tasks2.NewsRequests;
import app.tasks2.RequestCall;
import app.date.FuidProvider;
import tts.NewsThreads;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

public class VideoNewsPresenter extends BasePresenter<VideoListView> implements DownloadView {
    public static final Logger2 LOG = new Logger2("VideoNewsPresenter");

    /**
     * This field and the eight that follow each hold the latest call of one request kind.
     * onDestroyed cancels and clears all of them.
     */
    @Nullable
    public RequestCall pendingLoadCall;

    @Nullable
    public RequestCall pendingReloadCall;

    @Nullable
    public RequestCall pendingTopicCall;

    @Nullable
    public RequestCall pendingSourceCall;

    @Nullable
    public RequestCall pendingShareCall;

    @Nullable
    public RequestCall pendingRatingCall;

    @Nullable
    public RequestCall pendingDislikeCall;

    @Nullable
    public RequestCall pendingVideoCall;

    @Nullable
    public RequestCall pendingDownloadCall;

    /**
     * Set by onTitleSet, so that only the first non-empty query starts a feed load automatically.
     */
    public boolean hasAutoLoaded;

    /**
     * True while a page of video news is being loaded; the load listener clears it.
     */
    public boolean loading;
    /**
     * Forwards item updates, detach and status changes to the view, but only while getActiveView
     * still reports it alive.
     */
    @NonNull
    public final PlaybackFailedManager eventListener = new PlaybackFailedManager(new PlaybackFailedManager.PlaybackListener() {
        @Override
        public final void onItemLoaded(@NonNull VideoNewsState state) {
            VideoListView videoListView = VideoNewsPresenter.this.getActiveView();
            if (videoListView != null) {
                videoListView.onItemUpdated(state);
            }
        }

        @Override
        public final void onFinished() {
            VideoListView videoListView = VideoNewsPresenter.this.getActiveView();
            if (videoListView != null) {
                videoListView.onDetached();
            }
        }

        @Override
        public final void onStatusChanged(@NonNull String statusText, boolean newStatus) {
            VideoListView videoListView = VideoNewsPresenter.this.getActiveView();
            if (videoListView != null) {
                videoListView.onStatusUpdated(statusText, newStatus);
            }
        }
    });
    /**
     * Guards every read and replacement of executor, because onDestroyed and submitBackgroundTask
     * can run on different threads.
     */
    @NonNull
    public final Object lock = new Object();

    /**
     * Becomes null after onDestroyed. submitBackgroundTask replaces it whenever it is null, shut
     * down or terminated.
     */
    @Nullable
    public ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Toggles the like on a news item, with state.duration used as its like count. For example,
     * liked=false with count 5 becomes liked=true with count 6, and liked=true with count 0
     * becomes liked=false with count 0, because of the Math.max clamp. Items with id 0 or below
     * are ignored.
     */
    @Override
    public final void onItemStarted(@NonNull VideoNewsState state) {
        NewsInfo newsInfo = state.info;
        int identifier = newsInfo.getNewsId();
        if (identifier <= 0) {
            return;
        }
        VideoListView videoListView = this.view;
        if (videoListView != null && videoListView.getContext() != null) {
            NewsManagerInitializer.init(videoListView.getContext().getApplicationContext());
        }
        boolean wasLiked = state.liked;
        int nextLikes = state.duration + (!state.liked ? 1 : -1);
        state.liked = !state.liked;
        state.duration = Math.max(0, nextLikes);

        NewsOperateLocalDataUtil localDataUtil = NewsOperateLocalDataUtil.getInstance();
        // Stores a new local record if this id has none yet, otherwise updates the existing one,
        // so there is at most one record per id.
        NewsOperateLocalDataUtil.NewsLikeState opState = localDataUtil.getById(identifier);
        if (opState == null) {
            opState = new NewsOperateLocalDataUtil.NewsLikeState(identifier, state.liked, state.duration);
            localDataUtil.addItem(opState);
        } else {
            localDataUtil.updateItem(identifier, state.duration, state.liked);
        }

        VideoListView mvpView = getActiveView();
        if (mvpView != null) {
            mvpView.onItemUpdated(state);
        }

        if (videoListView != null && videoListView.getContext() != null) {
            Context appContext = videoListView.getContext().getApplicationContext();
            VideoNewsSyncFailLogger callback = new VideoNewsSyncFailLogger();

            // Sync the new like state to the server
            if (!wasLiked) {
                String catType = TextUtils.isEmpty(newsInfo.getCategory()) ? "world" : newsInfo.getCategory();
                NewsRequests.postLikeNews(newsInfo.getNewsId(), appContext, catType, callback);
            } else {
                NewsRequests.postDisLikeNews(appContext, newsInfo.getNewsId(), callback);
            }
        }
    }

    /**
     * Marks the item as not interested in the local store and tells the view. This happens only
     * when the id is positive and the view has a context.
     */
    @Override
    public final void onItemRemoved(@NonNull VideoNewsState state) {
        NewsInfo newsInfo = state.info;
        if (newsInfo.getNewsId() > 0) {
            VideoListView videoListView = this.view;
            if (videoListView != null && videoListView.getContext() != null) {
                NewsManagerInitializer.init(videoListView.getContext().getApplicationContext());
                NotInterestedNewsDataUtil.getInstance().add(newsInfo.getNewsId());
                videoListView.onItemShown(state);
            }
        }
    }

    /**
     * Loads the comments of the item, cancelling any comment load still running. The JSON is
     * parsed on the worker thread, and a failure hides the item's comment area on the active view.
     */
    @Override
    public final void onItemToggled(@NonNull VideoNewsState state, boolean completed) {
        NewsInfo newsInfo = state.info;
        VideoListView videoListView = this.view;
        if (videoListView != null && videoListView.getContext() != null && newsInfo.getNewsId() > 0) {
            if (pendingTopicCall != null) {
                pendingTopicCall.cancel();
            }
            Context appContext = videoListView.getContext().getApplicationContext();
            pendingTopicCall = NewsRequests.loadNewsComments(appContext, newsInfo.getNewsId(), new ErrorCallback() {
                @Override
                public final void onKeyword(@NonNull String json) {
                    VideoCommentsParseTask task = new VideoCommentsParseTask(VideoNewsPresenter.this, json, state);
                    VideoNewsPresenter.this.submitBackgroundTask(task);
                }

                @Override
                public final void onClear() {
                    VideoListView videoListView2 = VideoNewsPresenter.this.getActiveView();
                    if (videoListView2 != null) {
                        videoListView2.onItemHidden(state);
                    }
                }
            }, completed);
        }
    }

    /**
     * Only the first non-empty query triggers a load; later queries and empty ones are ignored.
     */
    @Override
    public final void onTitleSet(@Nullable String query) {
        if (!hasAutoLoaded && !TextUtils.isEmpty(query)) {
            hasAutoLoaded = true;
            loadForYouFeed(query, false);
        }
    }

    /**
     * Reloads from the start, with a null query, so the tracked refresh type is "first_load" and
     * fromCache is true.
     */
    @Override
    public final void onAllCleared() {
        loadForYouFeed(null, true);
    }

    /**
     * Toggles following of the item's source domain through state.watched. Items without a domain
     * are ignored.
     */
    @Override
    public final void onItemCompleted(@NonNull VideoNewsState state) {
        NewsInfo newsInfo = state.info;
        String sourceDomain = newsInfo.getDomain();
        if (TextUtils.isEmpty(sourceDomain)) {
            return;
        }
        VideoListView videoListView = this.view;
        if (videoListView != null && videoListView.getContext() != null) {
            NewsManagerInitializer.init(videoListView.getContext().getApplicationContext());
        }
        boolean nextWatched = !state.watched;
        state.watched = nextWatched;

        VideoListView mvpView = getActiveView();
        if (mvpView != null) {
            mvpView.onStatusUpdated(sourceDomain, nextWatched);
        }

        // A known source is followed with its full info, an unknown one by domain alone.
        // Unfollowing always removes by domain. A FollowChangedEvent is posted either way, even
        // when there is no view.
        NewsSourceItemInfo sourceItemInfo = NewsSourceManager.getInstance().findByDomain(sourceDomain);
        if (nextWatched) {
            if (sourceItemInfo != null) {
                NewsSourceFollowDataUtil.getInstance().addFollow(sourceItemInfo);
            } else {
                NewsSourceFollowDataUtil.getInstance().follow(sourceDomain);
            }
        } else {
            NewsSourceFollowDataUtil.getInstance().remove(sourceDomain);
        }
        EventBus.getDefault().post(new FollowChangedEvent());

        // The server is told only when the source is known with a positive id, so following by
        // domain alone stays local.
        if (videoListView != null && videoListView.getContext() != null && sourceItemInfo != null && sourceItemInfo.getId() > 0) {
            Context appContext = videoListView.getContext().getApplicationContext();
            if (nextWatched) {
                NewsRequests.fetchAppInstanceIdAsync(appContext, sourceItemInfo.getId(), new VideoNewsSyncFailLogger());
            } else {
                NewsRequests.fetchAppInstanceId(appContext, sourceItemInfo.getId(), new VideoNewsSyncFailLogger());
            }
        }
    }

    /**
     * Posts a like for the comment with this id, replacing any like call still running. The
     * callback receives the state so it can update the item.
     */
    @Override
    public final void onItemProgress(@NonNull VideoNewsState state, int id) {
        VideoListView videoListView = this.view;
        if (videoListView != null && videoListView.getContext() != null && id > 0) {
            if (pendingRatingCall != null) {
                pendingRatingCall.cancel();
            }
            Context appContext = videoListView.getContext().getApplicationContext();
            // The cached user id is read from the global application context, not from the view's
            // context.
            String fuid = FuidProvider.getCachedFirebaseUserId(AppContext.appContext);
            pendingRatingCall = NewsApiClient.getInstance().postCommentLike(id, appContext, fuid, new VideoNewsOperationCallback(this, state));
        }
    }

    /**
     * Toggles the favorite flag, kept in state.downloaded. The view is updated first, and the
     * callback restores the earlier value if storing fails.
     */
    @Override
    public final void onItemDownloaded(@NonNull VideoNewsState state) {
        NewsInfo newsInfo = state.info;
        if (newsInfo.getNewsId() <= 0) {
            return;
        }
        boolean downloaded = state.downloaded;
        VideoListView videoListView = this.view;
        if (videoListView != null && videoListView.getContext() != null) {
            NewsManagerInitializer.init(videoListView.getContext().getApplicationContext());
        }
        state.downloaded = !state.downloaded;
        VideoListView mvpView = getActiveView();
        if (mvpView != null) {
            mvpView.onItemUpdated(state);
        }

        FavoriteNewsDataManager.FavoriteCallback callback = new FavoriteNewsDataManager.FavoriteCallback() {
            @Override
            public final void onError(Exception exc) {
                VideoNewsPresenter.LOG.error("toggleFavorite failed.", exc);
                // Restore the previous favorite state
                state.downloaded = downloaded;
                // The error can arrive off the main thread, so the view is refreshed through
                // runOnMainThread.
                AppContext.runOnMainThread(() -> {
                    VideoListView videoListView2 = getActiveView();
                    if (videoListView2 != null) {
                        videoListView2.onItemUpdated(state);
                    }
                });
            }

            @Override
            public final void onSuccess() {
            }
        };
        // Adding stores a new NewsInfo copied field by field, with an empty name replaced by ""
        // and an empty category by "world". Removing needs only the news id.
        if (!downloaded) {
            FavoriteNewsDataManager favoriteNewsDataManager = FavoriteNewsDataManager.getInstance();
            NewsInfo favInfo = new NewsInfo();
            favInfo.setNewsId(newsInfo.getNewsId());
            favInfo.setName(TextUtils.isEmpty(newsInfo.getName()) ? "" : newsInfo.getName());
            favInfo.setUrl(newsInfo.getUrl());
            favInfo.setDescription(newsInfo.getDescription());
            favInfo.setImageUrl(newsInfo.getImageUrl());
            favInfo.setImageWidth(newsInfo.getImageWidth());
            favInfo.setImageHeight(newsInfo.getImageHeight());
            favInfo.setProviderType(newsInfo.getProviderType());
            favInfo.setProviderName(newsInfo.getProviderName());
            favInfo.setMkt(newsInfo.getMkt());
            favInfo.setCategory(TextUtils.isEmpty(newsInfo.getCategory()) ? "world" : newsInfo.getCategory());
            favInfo.setPublishedAt(newsInfo.getPublishedAt());
            favInfo.setIsBreakingNews(newsInfo.isBreakingNews());
            favInfo.setDomain(newsInfo.getDomain());
            favInfo.setLikes(newsInfo.getLikes());
            favInfo.setCommentCount(newsInfo.getCommentCount());
            favInfo.setContentSummary(newsInfo.getContentSummary());
            favInfo.setVideoUrl(newsInfo.getVideoUrl());
            favInfo.setNewsFrom(newsInfo.getNewsFrom());
            favInfo.setDatatype(newsInfo.getDatatype());
            favoriteNewsDataManager.addFavorite(favInfo, callback);
            return;
        }
        FavoriteNewsDataManager.getInstance().removeFavorite(newsInfo.getNewsId(), callback);
    }

    /**
     * Posts a reply to comment id with the given text, cancelling a pending reply. It requires a
     * positive id and non-empty text.
     */
    @Override
    public final void onItemFailed(@NonNull VideoNewsState state, int id, @Nullable String content) {
        VideoListView videoListView = this.view;
        if (videoListView != null && videoListView.getContext() != null && id > 0 && !TextUtils.isEmpty(content)) {
            if (pendingShareCall != null) {
                pendingShareCall.cancel();
            }
            Context appContext = videoListView.getContext().getApplicationContext();
            String fuid = FuidProvider.getCachedFirebaseUserId(AppContext.appContext);
            pendingShareCall = NewsApiClient.getInstance().postNewsCommentReply(appContext, id, fuid, content, new VideoNewsSyncCallback(this, state));
        }
    }

    /**
     * Sends a delete-report request for comment id, replacing any such call still running.
     */
    @Override
    public final void onItemQueued(@NonNull VideoNewsState state, int id) {
        VideoListView videoListView = this.view;
        if (videoListView != null && videoListView.getContext() != null && id > 0) {
            if (pendingDownloadCall != null) {
                pendingDownloadCall.cancel();
            }
            Context appContext = videoListView.getContext().getApplicationContext();
            String fuid = FuidProvider.getCachedFirebaseUserId(AppContext.appContext);
            pendingDownloadCall = NewsApiClient.getInstance().deleteCommentReport(id, appContext, fuid, new VideoNewsOperationCallback(this, state));
        }
    }

    /**
     * Removes the like on comment id, replacing any such call still running.
     */
    @Override
    public final void onItemPaused(@NonNull VideoNewsState state, int id) {
        VideoListView videoListView = this.view;
        if (videoListView != null && videoListView.getContext() != null && id > 0) {
            if (pendingDislikeCall != null) {
                pendingDislikeCall.cancel();
            }
            Context appContext = videoListView.getContext().getApplicationContext();
            String fuid = FuidProvider.getCachedFirebaseUserId(AppContext.appContext);
            pendingDislikeCall = NewsApiClient.getInstance().deleteCommentLike(id, appContext, fuid, new VideoNewsOperationCallback(this, state));
        }
    }

    /**
     * Reports comment id, replacing any report call still running.
     */
    @Override
    public final void onItemMoved(@NonNull VideoNewsState state, int id) {
        VideoListView videoListView = this.view;
        if (videoListView != null && videoListView.getContext() != null && id > 0) {
            if (pendingVideoCall != null) {
                pendingVideoCall.cancel();
            }
            Context appContext = videoListView.getContext().getApplicationContext();
            String fuid = FuidProvider.getCachedFirebaseUserId(AppContext.appContext);
            pendingVideoCall = NewsApiClient.getInstance().postCommentReport(id, appContext, fuid, new VideoNewsOperationCallback(this, state));
        }
    }

    /**
     * Starts a load of the following tab on the worker thread and records the start time for the
     * tracked timing. TextUtils.isEmpty(null) is always true, so the refresh type is always
     * "first_load".
     */
    @Override
    public final void onQueueChanged() {
        VideoListView videoListView = getActiveView();
        if (videoListView == null || videoListView.getContext() == null) {
            return;
        }
        Context appContext = videoListView.getContext().getApplicationContext();
        NewsManagerInitializer.init(appContext);
        videoListView.onPaused();
        String val = TextUtils.isEmpty(null) ? "first_load" : "load_more";

        long start = SystemClock.elapsedRealtime();
        HashMap<String, Object> params = new HashMap<>();
        params.put("tab", "following");
        params.put("refresh_type", val);
        EventTracker.getInstance().trackEvent("NET_StartLoadVideoNewsList", params);
        submitBackgroundTask(new LoadFollowingVideoTask(start, appContext, this));
    }

    /**
     * Posts a new comment on the item itself, using state.info's news id. Empty text is ignored.
     */
    @Override
    public final void onItemRenamed(@NonNull VideoNewsState state, @Nullable String content) {
        VideoListView videoListView = this.view;
        if (videoListView != null && videoListView.getContext() != null && !TextUtils.isEmpty(content)) {
            if (pendingSourceCall != null) {
                pendingSourceCall.cancel();
            }
            pendingSourceCall = NewsRequests.postNewsComment(videoListView.getContext().getApplicationContext(), state.info.getNewsId(), content, new VideoNewsSyncCallback(this, state));
        }
    }

    @Override
    public final void onDestroyed() {
        if (pendingLoadCall != null) {
            pendingLoadCall.cancel();
            pendingLoadCall = null;
        }
        if (pendingReloadCall != null) {
            pendingReloadCall.cancel();
            pendingReloadCall = null;
        }
        if (pendingTopicCall != null) {
            pendingTopicCall.cancel();
            pendingTopicCall = null;
        }
        if (pendingSourceCall != null) {
            pendingSourceCall.cancel();
            pendingSourceCall = null;
        }
        if (pendingShareCall != null) {
            pendingShareCall.cancel();
            pendingShareCall = null;
        }
        if (pendingRatingCall != null) {
            pendingRatingCall.cancel();
            pendingRatingCall = null;
        }
        if (pendingDislikeCall != null) {
            pendingDislikeCall.cancel();
            pendingDislikeCall = null;
        }
        if (pendingVideoCall != null) {
            pendingVideoCall.cancel();
            pendingVideoCall = null;
        }
        if (pendingDownloadCall != null) {
            pendingDownloadCall.cancel();
            pendingDownloadCall = null;
        }
        // Shutting down under lock and nulling the field makes the next submitBackgroundTask
        // create a fresh executor.
        synchronized (lock) {
            ExecutorService currentExecutor = this.executor;
            if (currentExecutor != null) {
                currentExecutor.shutdownNow();
                this.executor = null;
            }
        }
    }

    // Runs the task on the single worker thread, recreating the executor if it was shut down
    public final void submitBackgroundTask(@NonNull Runnable command) {
        Runnable taskRunnable = new SafeRunnable(command);
        try {
            ExecutorService currentExecutor;
            synchronized (lock) {
                ExecutorService localExecutor = this.executor;
                if (localExecutor == null || localExecutor.isShutdown() || this.executor.isTerminated()) {
                    this.executor = Executors.newSingleThreadExecutor();
                }
                currentExecutor = this.executor;
            }
            // Runs outside lock, so a slow submission does not block onDestroyed.
            currentExecutor.execute(taskRunnable);
        } catch (RejectedExecutionException e) {
            LOG.error("worker rejected task, recreate executor.", e);
            synchronized (lock) {
                this.executor = Executors.newSingleThreadExecutor();
                this.executor.execute(taskRunnable);
            }
        }
    }

    // Returns the view only while its host is still alive
    @Nullable
    public final VideoListView getActiveView() {
        VideoListView nullable = this.view;
        if (nullable != null) {
            Context context = nullable.getContext();
            boolean alive;
            if (nullable instanceof Fragment) {
                alive = NewsThreads.isFragmentAlive((Fragment) nullable);
            } else {
                alive = context != null && NewsThreads.isContextAlive(context);
            }
            if (alive) {
                return nullable;
            }
            return null;
        }
        return null;
    }

    /**
     * Loads a page of the For You tab. An empty query is tracked as "first_load" and any other
     * query as "load_more". Nothing happens without an active view that has a context.
     */
    public final void loadForYouFeed(@Nullable String query, boolean fromCache) {
        VideoListView videoListView = getActiveView();
        if (videoListView == null || videoListView.getContext() == null) {
            return;
        }
        Context appContext = videoListView.getContext().getApplicationContext();
        NewsManagerInitializer.init(appContext);
        videoListView.onPageEnd();
        String val = TextUtils.isEmpty(query) ? "first_load" : "load_more";

        long start = SystemClock.elapsedRealtime();
        HashMap<String, Object> params = new HashMap<>();
        params.put("tab", "for_you");
        params.put("refresh_type", val);
        EventTracker.getInstance().trackEvent("NET_StartLoadVideoNewsList", params);
        // Set before the task is queued, so loading is already true when the task starts.
        loading = true;
        submitBackgroundTask(new LoadVideoNewsTask(this, query, appContext, start, fromCache));
    }
}
