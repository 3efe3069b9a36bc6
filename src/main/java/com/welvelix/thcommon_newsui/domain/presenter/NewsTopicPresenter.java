package com.welvelix.thcommon_newsui.domain.presenter;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;
import java.util.Locale;

import app.logging.Logger2;
import app.mvp.base.BasePresenter;
import app.tasks2.NewsRequests;
import app.tasks2.RequestCall;
import app.ui.contract.TopicsPresenterView;
import app.ui.contract.TopicsViewCallback;
import error.ApiError;
import listeners.TopicNewsListener;
import newsmodel.TopicNewsRequest;

/**
 * Loads the news of the followed topics (news/topic_list) for MainTopicsModuleFragment. A new
 * load cancels the one still running, so a stale page cannot reach the view.
 */
public class NewsTopicPresenter extends BasePresenter<TopicsViewCallback> implements TopicsPresenterView {
    public static final Logger2 logger = new Logger2("NewsTopicPresenter");

    @Nullable
    public RequestCall currentCall;

    /**
     * code is the comma-separated topic ids; mediaType is not sent (the endpoint has no such field).
     */
    @Override
    public final void loadTopicNews(String code, String mediaType) {
        logger.info("loadTopicNews, topics = " + code + ", mediaType = " + mediaType);
        requestTopicNews(code, new TopicCallback(this, false));
    }

    /**
     * The selection is already saved by the view (FuidProvider.saveSelectTopics); the news client
     * has no separate follow call, so following means loading the followed topics' news. A
     * failure reports onFollowFailed, on which the view asks for the list once more.
     */
    @Override
    public final void followTopics(String topics) {
        logger.info("followTopics, topics = " + topics);
        requestTopicNews(topics, new TopicCallback(this, true));
    }

    public final void requestTopicNews(String topics, TopicCallback listener) {
        TopicsViewCallback view = this.view;
        if (view == null) {
            return;
        }
        Context context = view.getContext();
        if (context == null) {
            return;
        }
        RequestCall call = this.currentCall;
        if (call != null) {
            call.cancel();
        }
        TopicNewsRequest request = new TopicNewsRequest();
        // Same locale rules as the topic list request: "us" when the locale has no country.
        String countryCode = Locale.getDefault().getCountry();
        request.country = TextUtils.isEmpty(countryCode) ? "us" : countryCode;
        String languageCode = Locale.getDefault().getLanguage();
        if (!TextUtils.isEmpty(languageCode)) {
            request.language = languageCode;
        }
        request.topics = topics;
        this.currentCall = NewsRequests.loadTopicNewsList(context, request, listener);
    }

    /**
     * Result of one topic news request, delivered to the bound view.
     */
    public static final class TopicCallback implements TopicNewsListener {
        public final NewsTopicPresenter presenter;
        public final boolean fromFollow;

        public TopicCallback(NewsTopicPresenter presenter, boolean fromFollow) {
            this.presenter = presenter;
            this.fromFollow = fromFollow;
        }

        @Override
        public final void onSuccess(@NonNull List list) {
            presenter.currentCall = null;
            TopicsViewCallback view = presenter.view;
            if (view != null) {
                view.onTopicNewsLoaded(list);
            }
        }

        @Override
        public final void onError(@NonNull ApiError error) {
            onLoadError(error);
        }

        public final void onLoadError(@NonNull ApiError error) {
            logger.error("load topic news failed, " + error.getMessage(), null);
            presenter.currentCall = null;
            TopicsViewCallback view = presenter.view;
            if (view == null) {
                return;
            }
            if (fromFollow) {
                view.onFollowFailed();
            } else {
                view.onNewsListFailed();
            }
        }
    }

    /**
     * Receives the topic-follow response (TopicFollowCallback).
     */
    public interface Callback {
    }

    /**
     * Receives a failed topic list result.
     */
    public interface TopicsCallback {
        void onError(@NonNull ApiError error);
    }
}
