/*
 * Presenter contract for a file search: start, cancel, clear, refresh, load files, and open or
 * delete one file by id.
 */
package app.view.callback;

import app.mvp.base.Presenter;

public interface FileSearchFragment extends Presenter {
    void deleteFile(long id);
    void loadFiles();
    void clearSearch();
    void openFile(long id);
    void cancelSearch();
    void refresh();
    void startSearch();
}
