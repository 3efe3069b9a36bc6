/*
 * Handles user actions on a video news detail screen, each one reaching this presenter with a
 * VideoNewsState. Like, favorite and follow are toggled locally first: the state and local stores
 * are updated and the UI is refreshed through actionManager's listener. The server is synced
 * afterwards, and only when the view still supplies a context. The comment actions (post, reply,
 * like, unlike, report, unreport, load) need a live view and send one network call each. Each of
 * these calls is kept in its own RequestCall field, so a repeat action cancels the earlier one and
 * onDestroyed can cancel them all. Loaded comment text is parsed on a single worker thread whose
 * executor is guarded by lock.
 */
package com.welvelix.thcommon_newsui.domain.presenter;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welvelix.thcommon_newscore.data.entity.NewsInfo;
import com.welvelix.thcommon_newscore.data.entity.NewsSourceItemInfo;
import com.welvelix.thcommon_newscore.data.entity.VideoNewsInfo;
import com.welvelix.thcommon_newsui.manager.FavoriteNewsDataManager;
import com.welvelix.thcommon_newsui.manager.FavoriteToggleCallback;
import com.welvelix.thcommon_newsui.manager.NewsManagerInitializer;
import com.welvelix.thcommon_newsui.manager.NewsOperateLocalDataUtil;
import com.welvelix.thcommon_newsui.manager.NewsSourceFollowDataUtil;
import com.welvelix.thcommon_newsui.manager.NewsSourceManager;
import com.welvelix.thcommon_newsui.manager.VideoNewsSyncListener;
import com.welvelix.thcommon_newsui.manager.PlaybackFailedManager;

import app.mvp.base.BasePresenter;
import org.greenrobot.eventbus.EventBus;
import app.callback2.ErrorCallback;
import app.ui.contract.NewsDetailPresenter;
import app.ui.contract.NewsDetailView;
import com.welvelix.common.AppContext;
import app.logging.Logger2;
import news.holder.VideoNewsState;
import app.date.FuidProvider;
import app.misc.FollowChangedEvent;
import app.news.NewsApiClient;
import app.tasks2.NewsRequests;
import app.tasks2.RequestCall;
import tts.NewsThreads;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

/**
 * Every view callback goes through getView, so work that finishes after the screen's context has
 * died is dropped without touching the view.
 */
public class VideoNewsDetailPresenter extends BasePresenter<NewsDetailView> implements NewsDetailPresenter {
    public static final Logger2 LOG = new Logger2("VideoNewsDetailPresenter");
    
    /**
     * Pending comment-list load started by onVideoToggled.
     */
    @Nullable
    public RequestCall detailRequest;
    /**
     * Pending top-level comment post started by onVideoRenamed.
     */
    @Nullable
    public RequestCall sourceRequest;
    /**
     * Pending reply post started by onVideoFailed.
     */
    @Nullable
    public RequestCall replyRequest;
    /**
     * Pending postCommentLike call started by onVideoProgress.
     */
    @Nullable
    public RequestCall commentRequest;
    /**
     * Pending deleteCommentLike call started by onVideoPaused.
     */
    @Nullable
    public RequestCall likeRequest;
    /**
     * Pending postCommentReport call started by onVideoMoved.
     */
    @Nullable
    public RequestCall shareRequest;
    /**
     * Pending deleteCommentReport call started by onVideoQueued.
     */
    @Nullable
    public RequestCall collectRequest;
    
    /**
     * Guards every read and replacement of executor, which executeOnWorkThread and onDestroyed may
     * do from different threads.
     */
    @NonNull
    public final Object lock = new Object();
    /**
     * A single thread runs parse tasks one at a time in submission order; it is null after
     * onDestroyed until the next executeOnWorkThread builds a new one.
     */
    @Nullable
    public ExecutorService executor = Executors.newSingleThreadExecutor();
    
    /**
     * The executor is read or recreated under lock, but execute runs outside it. If onDestroyed
     * shuts the executor down in between, execute throws RejectedExecutionException, and the catch
     * submits the task to a newly created executor instead of dropping it.
     */
    private void executeOnWorkThread(@NonNull Runnable task) {
        try {
            Executor cur;
            synchronized (lock) {
                if (executor == null || executor.isShutdown() || executor.isTerminated()) {
                    executor = Executors.newSingleThreadExecutor();
                }
                cur = executor;
            }
            cur.execute(task);
        } catch (RejectedExecutionException e) {
            LOG.error("worker rejected task, recreate executor.", e);
            synchronized (lock) {
                executor = Executors.newSingleThreadExecutor();
                executor.execute(task);
            }
        }
    }
    
    /**
     * Its listener forwards item updates, detach and follow-status changes to the view. The toggle
     * handlers call actionManager.listener directly so the UI changes before any server reply
     * arrives.
     */
    @NonNull
    public final PlaybackFailedManager actionManager = new PlaybackFailedManager(new PlaybackFailedManager.PlaybackListener() {
        @Override
        public void onItemLoaded(@NonNull final VideoNewsState holder) {
            NewsDetailView view = getView();
            if (view != null) {
                view.onVideoUpdated(holder);
            }
        }
        
        @Override
        public void onFinished() {
            NewsDetailView view = getView();
            if (view != null) {
                view.onVideoDetached();
            }
        }
        
        @Override
        public void onStatusChanged(@NonNull final String domain, final boolean status) {
            NewsDetailView view = getView();
            if (view != null) {
                view.onVideoStatusUpdated(domain, status);
            }
        }
    });
    
    /**
     * Cancels and clears every pending request. It then shuts the executor down with shutdownNow,
     * which also drops queued parse tasks and interrupts a running one.
     */
    @Override
    public void onDestroyed() {
        if (detailRequest != null) {
            detailRequest.cancel();
            detailRequest = null;
        }
        if (sourceRequest != null) {
            sourceRequest.cancel();
            sourceRequest = null;
        }
        if (replyRequest != null) {
            replyRequest.cancel();
            replyRequest = null;
        }
        if (commentRequest != null) {
            commentRequest.cancel();
            commentRequest = null;
        }
        if (likeRequest != null) {
            likeRequest.cancel();
            likeRequest = null;
        }
        if (shareRequest != null) {
            shareRequest.cancel();
            shareRequest = null;
        }
        if (collectRequest != null) {
            collectRequest.cancel();
            collectRequest = null;
        }
        // Replaced under lock so executeOnWorkThread cannot take the old reference while it is
        // being shut down.
        synchronized (lock) {
            if (executor != null) {
                executor.shutdownNow();
                executor = null;
            }
        }
    }
    
    /**
     * The field is copied once so the liveness check and the return use the same view. Null means
     * no view, or a view whose context NewsThreads.isContextAlive rejects.
     */
    @Nullable
    public final NewsDetailView getView() {
        NewsDetailView view = this.view;
        if (view != null && NewsThreads.isContextAlive(view.getContext())) {
            return view;
        }
        return null;
    }
    
    /**
     * Builds display state from the loaded info and adds it to the view; nothing happens once the
     * view is gone.
     */
    @Override
    public void onVideoLoaded(@NonNull final VideoNewsInfo data) {
        NewsDetailView view = getView();
        if (view == null) {
            return;
        }
        Context context = view.getContext();
        VideoNewsState item = PlaybackFailedManager.buildItemInfo(context, data);
        view.onVideoAdded(item);
    }
    
    @Override
    public void onVideoFailed(@NonNull VideoNewsState input, final int id, @Nullable String content) {
        NewsDetailView view = getView();
        if (view == null || id <= 0 || TextUtils.isEmpty(content)) {
            return;
        }
        
        if (replyRequest != null) {
            replyRequest.cancel();
        }
        Context context = view.getContext().getApplicationContext();
        // The device id comes from the app-wide context, not the view's context.
        String deviceId = FuidProvider.getCachedFirebaseUserId(AppContext.appContext);
        replyRequest = NewsApiClient.getInstance().postNewsCommentReply(context, id, deviceId, content, new VideoDetailListener(this, input));
    }
    
    @Override
    public void onVideoQueued(@NonNull VideoNewsState input, final int id) {
        NewsDetailView view = getView();
        if (view == null || id <= 0) {
            return;
        }
        
        if (collectRequest != null) {
            collectRequest.cancel();
        }
        Context context = view.getContext().getApplicationContext();
        String deviceId = FuidProvider.getCachedFirebaseUserId(AppContext.appContext);
        collectRequest = NewsApiClient.getInstance().deleteCommentReport(id, context, deviceId, new VideoDetailCallback(this, input));
    }
    
    @Override
    public void onVideoMoved(@NonNull VideoNewsState input, final int id) {
        NewsDetailView view = getView();
        if (view == null || id <= 0) {
            return;
        }
        
        if (shareRequest != null) {
            shareRequest.cancel();
        }
        Context context = view.getContext().getApplicationContext();
        String deviceId = FuidProvider.getCachedFirebaseUserId(AppContext.appContext);
        shareRequest = NewsApiClient.getInstance().postCommentReport(id, context, deviceId, new VideoDetailCallback(this, input));
    }
    
    @Override
    public void onVideoPaused(@NonNull VideoNewsState input, final int id) {
        NewsDetailView view = getView();
        if (view == null || id <= 0) {
            return;
        }
        
        if (likeRequest != null) {
            likeRequest.cancel();
        }
        Context context = view.getContext().getApplicationContext();
        String deviceId = FuidProvider.getCachedFirebaseUserId(AppContext.appContext);
        likeRequest = NewsApiClient.getInstance().deleteCommentLike(id, context, deviceId, new VideoDetailCallback(this, input));
    }
    
    @Override
    public void onVideoStarted(@NonNull VideoNewsState state) {
        NewsDetailView view = getView();
        Context context = view == null ? null :view.getContext();
        NewsInfo data = state.info;
        if (data.getNewsId() <= 0) {
            return;
        }
        Context appContext = context == null ? null : context.getApplicationContext();
        if (appContext != null) {
            NewsManagerInitializer.init(appContext);
        }
        boolean wasLiked = state.liked;
        // Here state.duration holds the like count. Example: liked false with 5 becomes liked true
        // with 6; liked true with 0 gives -1, which max clamps to 0.
        int likeCount = state.duration + (!wasLiked ? 1 : -1);
        state.liked = !wasLiked;
        state.duration = Math.max(0, likeCount);
        final int newsId = state.info.getNewsId();
        // Inserts a record the first time this news id is liked or unliked, and overwrites it
        // afterwards, so flag and count stay stored together.
        if (NewsOperateLocalDataUtil.getInstance().getById(newsId) == null) {
            NewsOperateLocalDataUtil.getInstance()
                    .addItem(new NewsOperateLocalDataUtil.NewsLikeState(newsId, state.liked, state.duration));
        } else {
            NewsOperateLocalDataUtil.getInstance().updateItem(newsId, state.duration, state.liked);
        }
        actionManager.listener.onItemLoaded(state);
        if (appContext != null) {
            // 先更新本地，再更新服务端
            VideoNewsSyncListener listener = new VideoNewsSyncListener();
            if (!wasLiked) {
                // An empty category is sent as "world".
                String category = TextUtils.isEmpty(data.getCategory()) ? "world" : data.getCategory();
                NewsRequests.postLikeNews(data.getNewsId(), appContext, category, listener);
            } else {
                NewsRequests.postDisLikeNews(appContext, data.getNewsId(), listener);
            }
        }
    }
    
    @Override
    public void onVideoDownloaded(@NonNull VideoNewsState holder) {
        NewsDetailView view = getView();
        Context context = view == null ? null : view.getContext();
        VideoNewsInfo data = holder.info;
        if (data.getNewsId() <= 0) {
            return;
        }
        Context appContext = context == null ? null : context.getApplicationContext();
        if (appContext != null) {
            NewsManagerInitializer.init(appContext);
        }
        boolean wasFavorite = holder.downloaded;
        boolean favorite = holder.downloaded = !wasFavorite;
        actionManager.listener.onItemLoaded(holder);
        FavoriteToggleCallback callback = new FavoriteToggleCallback(actionManager, holder, favorite);
        if (!wasFavorite) {
            FavoriteNewsDataManager manager = FavoriteNewsDataManager.getInstance();
            // The favorites store takes a NewsInfo, so the video's fields are copied across one by
            // one, with the same "world" fallback for an empty category.
            NewsInfo newsInfo = new NewsInfo();
            newsInfo.setNewsId(data.getNewsId());
            newsInfo.setUrl(data.getUrl());
            newsInfo.setVideoUrl(data.getVideoUrl());
            newsInfo.setMkt(data.getMkt());
            newsInfo.setLikes(data.getLikes());
            newsInfo.setImageUrl(data.getImageUrl());
            newsInfo.setImageWidth(data.getImageWidth());
            newsInfo.setImageHeight(data.getImageHeight());
            newsInfo.setName(data.getName());
            newsInfo.setProviderName(data.getProviderName());
            newsInfo.setProviderType(data.getProviderType());
            newsInfo.setCategory(TextUtils.isEmpty(data.getCategory()) ? "world" : data.getCategory());
            newsInfo.setPublishedAt(data.getPublishedAt());
            newsInfo.setDomain(data.getDomain());
            newsInfo.setCommentCount(data.getCommentCount());
            newsInfo.setContentSummary(data.getContentSummary());
            newsInfo.setDescription(data.getDescription());
            newsInfo.setNewsFrom(data.getNewsFrom());
            newsInfo.setDatatype(data.getDatatype());
            manager.addFavorite(newsInfo, callback);
            return;
        }
        FavoriteNewsDataManager.getInstance().removeFavorite(data.getNewsId(), callback);
    }
    
    @Override
    public void onVideoCompleted(@NonNull VideoNewsState state) {
        NewsDetailView view = getView();
        Context context = view == null ? null : view.getContext();
        final String domain = state.info.getDomain();
        if (TextUtils.isEmpty(domain)) {
            return;
        }
        Context appContext = context == null ? null : context.getApplicationContext();
        if (appContext != null) {
            NewsManagerInitializer.init(appContext);
        }
        boolean wasWatched = state.watched;
        boolean watched = state.watched = !wasWatched;
        actionManager.listener.onStatusChanged(domain, watched);
        // A known source is followed by its tag, an unknown one by domain name alone; unfollowing
        // always removes by domain.
        NewsSourceItemInfo tag = NewsSourceManager.getInstance().findByDomain(domain);
        if (!wasWatched) {
            if (tag != null) {
                NewsSourceFollowDataUtil.getInstance().addFollow(tag);
            } else {
                NewsSourceFollowDataUtil.getInstance().follow(domain);
            }
        } else {
            NewsSourceFollowDataUtil.getInstance().remove(domain);
        }
        
        // 更新其他地方关注状态
        EventBus.getDefault().post(new FollowChangedEvent());
        // 服务端同步
        if (appContext != null && tag != null && tag.getId() > 0) {
            // Only a known source with a positive id and an available context is synced. Following
            // calls fetchAppInstanceId with that id and unfollowing calls fetchAppInstanceIdAsync.
            VideoNewsSyncListener listener = new VideoNewsSyncListener();
            if (!wasWatched) {
                NewsRequests.fetchAppInstanceId(appContext, tag.getId(), listener);
            } else {
                NewsRequests.fetchAppInstanceIdAsync(appContext, tag.getId(), listener);
            }
        }
    }
    
    @Override
    public void onVideoProgress(@NonNull VideoNewsState mInputState, final int id) {
        NewsDetailView view = getView();
        if (view == null || id <= 0) {
            return;
        }
        
        if (commentRequest != null) {
            commentRequest.cancel();
        }
        Context context = view.getContext().getApplicationContext();
        String deviceId = FuidProvider.getCachedFirebaseUserId(AppContext.appContext);
        commentRequest = NewsApiClient.getInstance().postCommentLike(id, context, deviceId, new VideoDetailCallback(this, mInputState));
    }
    
    @Override
    public void onVideoRenamed(@NonNull VideoNewsState holder, @Nullable final String message) {
        NewsDetailView view = getView();
        if (view == null) {
            return;
        }
        if (TextUtils.isEmpty(message)) {
            return;
        }
        if (sourceRequest != null) {
            sourceRequest.cancel();
        }
        Context context = view.getContext().getApplicationContext();
        sourceRequest = NewsRequests.postNewsComment(context, holder.info.getNewsId(), message, new VideoDetailListener(this, holder));
    }
    
    @Override
    public void onVideoToggled(@NonNull VideoNewsState holder, boolean hot) {
        NewsDetailView view = getView();
        if (view == null || holder.info.getNewsId() <= 0) {
            return;
        }
        Context context = view.getContext().getApplicationContext();
        if (detailRequest != null) {
            detailRequest.cancel();
        }
        detailRequest = NewsRequests.loadNewsComments(context, holder.info.getNewsId(), new ErrorCallback() {
            @Override
            public void onClear() {
                // The view is fetched again because the request may finish after the screen is
                // gone; an empty result hides the holder.
                NewsDetailView view = getView();
                if (view != null) {
                    view.onVideoHidden(holder);
                }
            }
            
            @Override
            public void onKeyword(@NonNull String data) {
                // Parse the loaded comments off the main thread
                executeOnWorkThread(new ParseCommentsTask(VideoNewsDetailPresenter.this, data, holder));
            }
        }, hot);
    }

}
