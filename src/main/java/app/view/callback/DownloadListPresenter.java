package app.view.callback;

import com.selsarel.main.ui.contract.DownloadedListContract;

import app.mvp.base.Presenter;
import app.permission.RuntimePermissionHelper;

/**
 * Presenter of the downloaded items list (DownloadedListPresenter), as its view calls it.
 */
public interface DownloadListPresenter extends Presenter {
    /**
     * Returns true only when a storage permission request was launched.
     */
    boolean requestStoragePermission(RuntimePermissionHelper requester);

    void setFilter(DownloadedListContract.FilterType type, boolean includeHidden);

    void showDownloadTask(long taskId);

    void removeItem(long taskId);

    void renameItem(long taskId, String newName);

    void exportItems(long[] taskIds);

    void cancelMove();

    void deleteItems(long[] taskIds);

    void moveItems(long[] taskIds, int from, int to);

    void moveItemToFolder(long taskId);

    void sortItems(int type);

    void resetSortType();

    void shareItems(long[] taskIds);

    void markOpened(long taskId);
}
