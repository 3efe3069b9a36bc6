/*
 * Drives the summary screen through BasePresenter's bound view: each action reads view, returns at
 * once when none is bound, builds a request and hands it to NewsApiClient or NewsRequests. Comment
 * JSON is parsed on one background thread, and the outcome is posted through mainHandler, which
 * reads view again because it may be gone by then. summeryCall, commentsCall and replyCall hold
 * the latest call of their kind and are all cancelled in onDestroyed, which also stops the parse
 * thread. Votes, reports and translation keep no call.
 */
package com.welvelix.thcommon_newsui.domain.presenter;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welvelix.common.AppContext;
import com.welvelix.thcommon_newscore.data.entity.NewsComment;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.callback2.CommentCallback;
import app.callback2.CommentReplyCallback;
import app.callback2.ErrorCallback;
import app.date.FuidProvider;
import app.logging.Logger2;
import app.mvp.base.BasePresenter;
import app.news.NewsApiClient;
import app.tasks2.NewsRequests;
import app.tasks2.RequestCall;
import contract.NewsSummaryPresenterContract;
import contract.NewsSummaryViewContract;
import error.ApiError;
import news.model.NewsSummaryRequest;
import news.model.TranslateRequest;

/**
 * Presenter of the news summary screen: loads the summary and its comments, votes on, replies to
 * and reports comments. One RequestCall is kept per action and cancelled before a new one starts.
 */
public class NewsSummeryPresenter extends BasePresenter<NewsSummaryViewContract> implements NewsSummaryPresenterContract {
    public static final Logger2 logger = new Logger2("NewsSummeryPresenter");

    @Nullable
    public RequestCall summeryCall;
    @Nullable
    public RequestCall commentsCall;
    @Nullable
    public RequestCall replyCall;

    /**
     * A single worker runs parses one at a time in the order they were queued, so comment results
     * are posted in the order their JSON arrived.
     */
    public final ExecutorService parseExecutor = Executors.newSingleThreadExecutor();

    /**
     * Null-tolerant because each call field is null before its first request and after
     * onDestroyed.
     */
    public static void cancelCall(@Nullable RequestCall call) {
        if (call != null) {
            call.cancel();
        }
    }

    /**
     * Both getters return the same view, null when none is bound.
     */
    @Nullable
    public final NewsSummaryViewContract getSummaryView() {
        return view;
    }

    @Nullable
    public final NewsSummaryViewContract getSummeryView() {
        return view;
    }

    @Override
    public void onDestroyed() {
        // Calls are cancelled before the fields are cleared, since the fields are the only handles
        // to them; shutdown lets a parse already queued finish but takes no new task.
        cancelCall(summeryCall);
        cancelCall(commentsCall);
        cancelCall(replyCall);
        summeryCall = null;
        commentsCall = null;
        replyCall = null;
        parseExecutor.shutdown();
        super.onDestroyed();
    }

    @Override
    public void loadNewsSummery(int newsId, String newsType) {
        NewsSummaryViewContract v = view;
        if (v == null) {
            return;
        }
        Context context = v.getContext();
        // Only the newest summary request is kept: the previous one is cancelled before
        // summeryCall is replaced.
        cancelCall(summeryCall);
        String countryCode = Locale.getDefault().getCountry();
        // Example: a locale with language "en" and no region gives country "" and so "us"; the
        // language code gets no such default.
        if (TextUtils.isEmpty(countryCode)) {
            countryCode = "us";
        }
        NewsSummaryRequest request = new NewsSummaryRequest();
        request.newsId = String.valueOf(newsId);
        request.newsType = newsType;
        request.countryCode = countryCode;
        request.languageCode = Locale.getDefault().getLanguage();
        // The user id is read with the application context from AppContext, not with the view's
        // context taken above.
        request.fuid = FuidProvider.getCachedFirebaseUserId(AppContext.context);
        logger.debug("loadNewsSummery, newsId = " + newsId + ", newsType = " + newsType);
        summeryCall = NewsApiClient.getInstance().requestNewsSummary(context, request, new SummaryViewNotifier(this));
    }

    @Override
    public void loadNewsComments(int newsId) {
        // The first load always asks for the loading behaviour, i.e. cache first, then network.
        reloadNewsComments(newsId, true);
    }

    /**
     * showLoading loads from the comment cache first (back load), then from the network.
     */
    @Override
    public void reloadNewsComments(int newsId, boolean showLoading) {
        NewsSummaryViewContract v = view;
        if (v == null) {
            return;
        }
        // A reload cancels the running comment request, so commentsCall only ever holds the latest
        // one.
        cancelCall(commentsCall);
        commentsCall = NewsRequests.loadNewsComments(v.getContext(), newsId, new ErrorCallback() {
            @Override
            public void onClear() {
                NewsSummaryViewContract current = view;
                if (current != null) {
                    current.loadNewsCommentsDataError();
                }
            }

            @Override
            public void onKeyword(@NonNull String json) {
                // Only the raw JSON crosses to parseExecutor; the view is touched only in the
                // callbacks parseComments posts.
                parseExecutor.execute(() -> parseComments(json));
            }
        }, showLoading);
    }

    private void parseComments(String json) {
        List<NewsComment> comments;
        try {
            // The anonymous TypeToken keeps the List<NewsComment> element type, so Gson builds
            // NewsComment objects instead of generic maps.
            comments = new Gson().fromJson(json, new TypeToken<List<NewsComment>>() {
            }.getType());
        } catch (Exception e) {
            logger.error("loadNewsCommentsData parse error.", e);
            mainHandler.post(() -> {
                NewsSummaryViewContract current = view;
                if (current != null) {
                    current.loadNewsCommentsDataError();
                }
            });
            return;
        }
        // Gson yields null for empty input or a JSON null; that becomes an empty list, so the view
        // gets showNewsComments with no items instead of an error.
        final List<NewsComment> result = comments == null ? new ArrayList<>() : comments;
        mainHandler.post(() -> {
            NewsSummaryViewContract current = view;
            if (current != null) {
                current.showNewsComments(result);
            }
        });
    }

    @Nullable
    private Context viewContext() {
        NewsSummaryViewContract v = view;
        return v == null ? null : v.getContext();
    }

    @Override
    public void likeComment(int commentId) {
        // Votes and reports are not stored in a field, so repeated taps send separate requests
        // that are never cancelled, not even in onDestroyed.
        Context context = viewContext();
        if (context != null) {
            NewsApiClient.getInstance().postCommentLike(commentId, context, FuidProvider.getCachedFirebaseUserId(context), new LogCommentCallback("likeComment"));
        }
    }

    @Override
    public void unlikeComment(int commentId) {
        Context context = viewContext();
        if (context != null) {
            NewsApiClient.getInstance().deleteCommentLike(commentId, context, FuidProvider.getCachedFirebaseUserId(context), new LogCommentCallback("unlikeComment"));
        }
    }

    @Override
    public void dislikeComment(int commentId) {
        Context context = viewContext();
        if (context != null) {
            NewsApiClient.getInstance().postCommentDislike(commentId, context, FuidProvider.getCachedFirebaseUserId(context), new LogCommentCallback("dislikeComment"));
        }
    }

    @Override
    public void undislikeComment(int commentId) {
        Context context = viewContext();
        if (context != null) {
            NewsApiClient.getInstance().deleteCommentDislike(commentId, context, FuidProvider.getCachedFirebaseUserId(context), new LogCommentCallback("undislikeComment"));
        }
    }

    @Override
    public void submitCommentReply(int commentId, String content) {
        Context context = viewContext();
        if (context == null) {
            return;
        }
        // Only one reply is in flight: submitting again cancels the previous reply call before
        // starting the new one.
        cancelCall(replyCall);
        replyCall = NewsApiClient.getInstance().postNewsCommentReply(context, commentId, FuidProvider.getCachedFirebaseUserId(context), content, new CommentReplyCallback() {
            // onReset reports a failed reply and onQuery a successful one; the reason string is
            // not used.
            @Override
            public void onReset() {
                NewsSummaryViewContract current = view;
                if (current != null) {
                    current.publishNewsCommentError();
                }
            }

            @Override
            public void onQuery(@NonNull String reason) {
                NewsSummaryViewContract current = view;
                if (current != null) {
                    current.publishNewsCommentSuccess();
                }
            }
        });
    }

    /**
     * The report endpoint takes no text; content is only logged.
     */
    @Override
    public void submitCommentReport(int commentId, String content) {
        Context context = viewContext();
        if (context != null) {
            logger.debug("submitCommentReport, commentId = " + commentId + ", content = " + content);
            // The report text travels no further than the debug log above; the request carries
            // only the comment id and user id.
            NewsApiClient.getInstance().postCommentReport(commentId, context, FuidProvider.getCachedFirebaseUserId(context), new LogCommentCallback("submitCommentReport"));
        }
    }

    /**
     * Sends the texts with the target language as one TranslateRequest; the reply shows the
     * translations or tells the view the batch failed.
     */
    @Override
    public void translateNewsBatch(String languageCode, List<String> texts) {
        NewsSummaryViewContract v = view;
        if (v == null) {
            return;
        }
        // Source language is set to auto-detect; unlike loadNewsSummery, the client country gets
        // no "us" default, so it may be empty.
        TranslateRequest request = new TranslateRequest();
        request.setTexts(texts);
        request.setTargetLang(languageCode);
        request.resetSourceLangToAuto();
        request.setClientCountry(Locale.getDefault().getCountry());
        request.setClientLang(Locale.getDefault().getLanguage());
        logger.debug("translateNewsBatch, language = " + languageCode);
        // This call is not kept in a field, so neither a new batch nor onDestroyed cancels it.
        NewsApiClient.getInstance().requestTranslateNewsBatch(v.getContext(), request, new SummeryRefresher(this));
    }

    /**
     * Comment votes and reports change nothing on screen after the reply; outcomes are logged.
     */
    public static final class LogCommentCallback implements CommentCallback {
        /**
         * Prefix of each log line, e.g. "likeComment failed: <error>" or "likeComment done".
         */
        public final String action;

        public LogCommentCallback(String action) {
            this.action = action;
        }

        @Override
        public void onLoaded(@NonNull ApiError error) {
            logger.error(action + " failed: " + error, null);
        }

        @Override
        public void onCleared() {
            logger.debug(action + " done");
        }
    }
}
