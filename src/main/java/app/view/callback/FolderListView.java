package app.view.callback;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import app.media.Summary;
import app.mvp.MvpView;

/**
 * The local video folder list as its presenter sees it: the loaded folders and the prompts and
 * progress of a folder delete.
 */
public interface FolderListView extends MvpView {
    Context getContext();
    void showFolders(List<Summary> folders);
    void refreshFolders();
    void onFolderNameExists();
    void showDeleteDialog();
    void requestDeleteFiles(ArrayList files);
    void onDeleteProgress(int deleted, int total);
    void onDeleteSucceeded(int ok);
}
