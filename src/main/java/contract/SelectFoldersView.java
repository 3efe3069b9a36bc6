package contract;

import android.content.Context;

import java.util.ArrayList;

import app.mvp.MvpView;

/**
 * View of the select-folders dialog (SelectFoldersDialogFragment), as SelectFoldersPresenter and
 * its tasks drive it.
 */
public interface SelectFoldersView extends MvpView {
    Context getContext();

    /**
     * The folders that hold local videos, for the user to pick the target folder.
     */
    void showFolderList(ArrayList folders);

    /**
     * count files were moved into the chosen folder.
     */
    void onFilesMoved(int count);
}
