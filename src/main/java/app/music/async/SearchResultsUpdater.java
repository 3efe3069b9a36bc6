/*
 * Delivers search results to the presenter's current folder list view, unchanged, and skips the
 * call when the view is gone or has no context.
 */
package app.music.async;

import com.music.presenters.MUSearchPresenter;

import java.util.ArrayList;

import app.audio.view.FolderListView;

public final class SearchResultsUpdater implements Runnable {
    public final MUSearchPresenter presenter;
    public final ArrayList results;


    public SearchResultsUpdater(MUSearchPresenter presenter, ArrayList results) {
        this.presenter = presenter;
        this.results = results;
    }

    @Override
    public final void run() {
        FolderListView folderView = presenter.view;
        if (folderView == null || folderView.getContext() == null) return;
        folderView.onFoldersLoaded(results);
    }
}
