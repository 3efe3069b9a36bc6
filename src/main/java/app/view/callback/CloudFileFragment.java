/*
 * View contract for a list of DownloadTaskState entries with an edit mode: it receives the tasks,
 * loading and empty states, and selection flags.
 */
package app.view.callback;

import android.content.Context;

import java.util.List;

import app.download.model.DownloadTaskState;
import app.mvp.MvpView;

public interface CloudFileFragment extends MvpView {
    void updateSelectionState(boolean hasSelection, boolean allSelected);

    /**
     * Carries the same selection flags as updateSelectionState, plus the edit mode and the
     * selected count.
     */
    void updateToolbar(boolean editMode, boolean hasSelection, boolean allSelected, int selectedCount);

    void showLoading();

    void showEmptyView();

    void hideLoading();

    void showTasks(List<DownloadTaskState> tasks);

    Context getContext();
}
