package app.view.callback;

import android.content.Context;

import java.util.List;

import app.media.Summary;
import app.mvp.MvpView;

/**
 * View of the cast tab's photo folder picker: shows the folders the presenter loaded.
 */
public interface PhotoFolderListView extends MvpView {
    void showFolders(List<Summary> folders);

    Context getContext();
}
