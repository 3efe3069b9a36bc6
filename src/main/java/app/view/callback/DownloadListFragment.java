/*
 * View contract for a download list that also shows albums. It receives overall progress, task
 * counts, adapter range and move notifications, loading and empty states, and the progress of
 * export and copy jobs.
 */
package app.view.callback;

import android.content.Context;

import androidx.annotation.Nullable;

import com.selsarel.main.model.AlbumWithCoverTask;

import java.util.ArrayList;

import app.mvp.MvpView;

public interface DownloadListFragment extends MvpView {
    void showDownloadProgress(int finishedCount, int totalCount, long downloadedSize, long totalSize);
    void showTaskCount(int count);
    void notifyItemsChanged(int start, int count);
    void notifyItemMoved(int from, int to);
    void refreshList();
    void hideLoading();
    void showEmptyView();
    /**
     * The album list is nullable, so an implementation must accept a null argument.
     */
    void showAlbums(@Nullable ArrayList<AlbumWithCoverTask> albums);
    void showLoading();
    void onTasksCleared();
    Context getContext();

    void onExportProgress(int exportedFiles, int totalFiles);

    void onExportFinish(int exportedFiles);

    void onExportError();

    void onCopyStart();

    void onCopyFinish(int success, int failure);

    /**
     * Copy progress reports int success and failure counts alongside long finished and remaining
     * amounts.
     */
    void onCopyProgress(int success, int failure, long finished, long remaining);
}
