/*
 * Presenter contract for id-based items: download from a URL with a title, play, delete, rename
 * and retry. It also covers loading, refreshing, clearing, keyword and category search, and
 * cancel.
 */
package app.view.callback;

import app.mvp.base.Presenter;

public interface PlayerPresenterContract extends Presenter {
    void download(long id, String url, String title);
    void loadData();
    void delete(long id);
    void play(long id);
    void clearAll();
    void search(String keyword, String category);
    void cancel();
    void rename(long id, String name);
    void refresh();
    void retry(long id);
}
