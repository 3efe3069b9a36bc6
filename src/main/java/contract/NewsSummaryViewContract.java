package contract;

import android.content.Context;

import java.util.List;
import java.util.Map;

import com.welvelix.thcommon_newscore.data.entity.NewsComment;
import com.welvelix.thcommon_newscore.data.entity.NewsSummeryInfo;

import app.mvp.MvpView;

/**
 * The news summary screen, as its presenter drives it: the summary, its comments, the batch
 * translation and the outcome of posting a comment.
 */
public interface NewsSummaryViewContract extends MvpView {
    Context getContext();

    void showNewsSummeryInfo(NewsSummeryInfo info);

    void loadNewsSummeryDataError();

    void showNewsComments(List<NewsComment> list);

    void loadNewsCommentsDataError();

    /**
     * translationMap maps each source text to its translation.
     */
    void updateTranslatedNewsBatchContent(Map<String, String> translationMap);

    void loadTranslateNewsBatchError();

    void publishNewsCommentSuccess();

    void publishNewsCommentError();
}
