package contract;

import android.app.PendingIntent;
import android.content.Context;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import app.media.MediaEntry;
import app.mvp.MvpView;

/**
 * The local video list as its presenter sees it: the loaded videos, permission and progress
 * prompts for delete and move, and the system requests those operations need.
 */
public interface LocalVideoView extends MvpView {
    Context getContext();

    void refreshFiles();

    void showFiles(ArrayList<MediaEntry> videos, ArrayList<MediaEntry> playHistoryList);

    void showPermissionRequired();

    void showSelectFoldersDialog(List<String> folderPaths);

    void showFolderNameExists();

    void onRenameNameExists();

    void requestDeleteFiles(ArrayList<Uri> files);

    void shareFiles(String path, ArrayList<Uri> files);

    void onDeleteStart();

    void onDeleteProgress(int deletedCount, int fileCount);

    void onDeleteSuccess(int deletedCount);

    void onMoveStart();

    void onMoveProgress(int moveCount, int totalCount);

    void onMoveSuccess(int deletedCount);

    void launchDeleteIntentSender(PendingIntent editPendingIntent);

    void launchMoveIntentSender(PendingIntent editPendingIntent);

    void onFavoriteToggled(boolean isFavorite);

    void onPlayHistoryDeleted();

    void onFavoriteVideoDeleted();
}
