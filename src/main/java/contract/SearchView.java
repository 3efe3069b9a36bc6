package contract;

import android.app.PendingIntent;
import android.content.Context;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import app.cachekey.MediaItem;
import app.mvp.MvpView;

/**
 * The file search screen, as its presenter drives it: results, move and delete progress, sharing,
 * renaming and the system requests for file access.
 */
public interface SearchView extends MvpView {
    void showSearchResults(ArrayList<MediaItem> items);

    void showMoveProgress();

    void updateMoveProgress(int currentCount, int totalCount);

    void onMoveFinished(int moveCount);

    void showDeleteProgress();

    void updateDeleteProgress(int currentCount, int totalCount);

    void onDeleteFinished(int deleteCount);

    void shareFiles(String title, ArrayList<Uri> toShareUris);

    void restoreSearchText();

    void showNameExistsWarning();

    void onNoOp();

    void onNoOpAction();

    Context getContext();

    void requestMediaDelete(ArrayList<Uri> uris);

    void launchFileAccess(PendingIntent pendingIntent);

    void launchFolderAccess(PendingIntent pendingIntent);

    void showFolderNameExistsToast();

    void showSelectFoldersSheet(List<String> folderNames);
}
