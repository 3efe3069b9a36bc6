package contract;

import java.util.List;

import app.mvp.base.Presenter;

/**
 * Presenter of the select-folders dialog (SelectFoldersPresenter), as the dialog calls it.
 */
public interface SelectFoldersPresenterContract extends Presenter {
    /**
     * Loads the folders in the background and hands them to the view's showFolderList.
     */
    void loadFolders();

    /**
     * Moves files as updatePlan lists them into vaultDirectory, then reports onFilesMoved.
     */
    void saveFolders(String vaultDirectory, List updatePlan);
}
