package contract;

import java.util.List;

import app.mvp.base.Presenter;

/**
 * Actions of the news summary screen: loading the summary and comments, voting on and replying to
 * or reporting a comment, and translating texts in one batch.
 */
public interface NewsSummaryPresenterContract extends Presenter {
    void loadNewsSummery(int newsId, String newsType);

    void loadNewsComments(int newsId);

    /**
     * Loads the comments again after a change; showLoading says whether the view shows progress.
     */
    void reloadNewsComments(int newsId, boolean showLoading);

    void likeComment(int commentId);

    void unlikeComment(int commentId);

    void dislikeComment(int commentId);

    void undislikeComment(int commentId);

    void submitCommentReply(int commentId, String content);

    void submitCommentReport(int commentId, String content);

    /**
     * texts are translated in their order into the language with this code.
     */
    void translateNewsBatch(String languageCode, List<String> texts);
}
