package app.view.callback;

import app.mvp.base.Presenter;

/**
 * Presenter of the cast tab's photo folder picker.
 */
public interface PhotoFolderListContract extends Presenter {
    void loadFolders(int orderBy);
}
