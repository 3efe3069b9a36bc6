package app.audio.view;

import android.content.Context;

import app.mvp.MvpView;

public interface CommonBaseView extends MvpView {
    /**
     * A failed delete; does nothing by default, so only views that report it override it.
     */
    default void onEmptyState() {}
    void setLoading(boolean loading);
    void dismiss();
    void onRetry();
    void setRefreshing(boolean refreshing);
    void onDownloadInfo(String path, String tag, boolean fromSelection, int startPos, String newName);
    /**
     * Does nothing by default, so implementers override it only when needed.
     */
    default void onLoadStart() {}

    Context getContext();
}
