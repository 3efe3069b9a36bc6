/*
 * Presenter contract for a folder list: loading with a sort type, scanning a folder path, and
 * moving, favoriting, sharing and uploading raw lists. getFilesInFolder returns its list directly
 * rather than through a view.
 */
package app.view.callback;

import android.content.Context;

import java.util.ArrayList;

import app.mvp.base.Presenter;

public interface FolderListPresenter extends Presenter {
    void moveItems(ArrayList items);
    void loadFolders(int sortType);
    void scanFolder(String folderPath);
    ArrayList getFilesInFolder(Context context, long folderId);
    void addToFavorites(ArrayList items);
    void sharePaths(ArrayList paths);
    void uploadItems(ArrayList paths);
}
