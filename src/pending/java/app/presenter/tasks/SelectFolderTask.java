/*
 * Delivers a chosen folder index to the select-folders view, but only while the presenter still
 * has a view and that view still has a context.
 */
package app.presenter.tasks;

import com.selsarel.main.ui.presenter.SelectFoldersPresenter;

import contract.SelectFoldersView;

public final class SelectFolderTask implements Runnable {
    public final SelectFoldersPresenter presenter;
    public final int folderIndex;

    public SelectFolderTask(SelectFoldersPresenter presenter, int folderIndex, int i) {
        this.presenter = presenter;
        this.folderIndex = folderIndex;
    }

    @Override
    public void run() {
        SelectFoldersView a = (SelectFoldersView) presenter.view;
        if (a != null && a.getContext() != null) {
            a.onFolderSelected(folderIndex);
        }
    }
}
