/*
 * View contract that supplies a Context and receives a non-null Comment summary list, a single
 * NewsSummeryInfo and a string map of extras. It also gets signals for clear, retry, no network,
 * and load start and finish.
 */
package app.ui.contract;

import android.content.Context;

import androidx.annotation.NonNull;

import com.welvelix.thcommon_newscore.data.entity.NewsSummeryInfo;

import java.util.List;
import java.util.Map;

import app.mvp.MvpView;
import comment.Comment;

public interface SummaryView extends MvpView {

    Context getContext();

    void onSummariesLoaded(@NonNull List<Comment> summaries);

    void onSummaryLoaded(NewsSummeryInfo video);

    void onDataCleared();

    void onRetryClicked();

    void onNoNetwork();

    void onLoadStarted();

    void onLoadFinished();

    void onExtrasLoaded(Map<String, String> data);
}
