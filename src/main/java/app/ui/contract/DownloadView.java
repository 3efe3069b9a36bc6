/*
 * Declares per-item notifications keyed by a VideoNewsState holder, plus list-wide events for
 * clearing all items, a queue change and a title. Every method is abstract, so an implementer must
 * handle each one. Holder arguments are marked non-null, while the url and content strings may be
 * null.
 */
package app.ui.contract;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.mvp.base.Presenter;
import news.holder.VideoNewsState;

/**
 * Callbacks for video news item changes.
 */
public interface DownloadView extends Presenter {

    void onTitleSet(@Nullable String url);

    void onItemRemoved(@NonNull VideoNewsState holder);

    void onAllCleared();

    void onItemMoved(@NonNull VideoNewsState holder, int index);

    void onItemToggled(@NonNull VideoNewsState holder, boolean valid);

    void onQueueChanged();

    void onItemPaused(@NonNull VideoNewsState holder, int total);

    void onItemCompleted(@NonNull VideoNewsState holder);

    void onItemQueued(@NonNull VideoNewsState holder, int value);

    void onItemRenamed(@NonNull VideoNewsState holder, @Nullable String url);

    void onItemProgress(@NonNull VideoNewsState holder, int total);

    void onItemFailed(@NonNull VideoNewsState holder, int error, @Nullable String content);

    void onItemStarted(@NonNull VideoNewsState holder);

    void onItemDownloaded(@NonNull VideoNewsState holder);
}
