/*
 * View contract that supplies a Context and receives list lifecycle signals: attach, detach,
 * resume, pause, load done, page end, refresh and clear. It also gets a ready list, per-item
 * VideoNewsState events, comment batches, status text with a replaying flag, and a result with an
 * optional url. Every method is abstract.
 */
package app.ui.contract;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import app.mvp.MvpView;
import comment.Comment;
import news.holder.VideoNewsState;

public interface VideoListView extends MvpView {

    Context getContext();

    void onAttached();

    void onDetached();

    void onResumed();

    void onPaused();

    void onLoadingDone();

    void onPageEnd();

    void onListRefreshed();

    void onListReady(@NonNull List video);

    void onListCleared();

    void onItemShown(@NonNull VideoNewsState model);

    void onItemHidden(@NonNull VideoNewsState model);

    void onBatchLoaded(@NonNull VideoNewsState holder, @NonNull List<Comment> comments);

    void onItemUpdated(@NonNull VideoNewsState model);

    void onItemFlagged(@NonNull VideoNewsState model, boolean batch);

    void onStatusUpdated(@NonNull String errorMsg, boolean replaying);

    void onResultLoaded(@Nullable String url, @NonNull List items, boolean errorState);
}
