package app.contract;

import android.content.Context;

import androidx.annotation.Nullable;

import com.selsarel.main.model.AlbumWithCoverTask;

import java.util.ArrayList;

import app.mvp.MvpView;

/**
 * The downloaded album list: the albums with their covers, and the progress of a delete or of a
 * sync to the system album.
 */
public interface AlbumListView extends MvpView {
    Context getContext();

    void updateAlbumList(@Nullable ArrayList<AlbumWithCoverTask> albums);

    void reloadAlbums();

    void showAlbumNameExist();

    void onMoveIntoVaultFinished();

    void showDeleteProgressDialog();

    void updateDeleteProgress(int totalFiles, int totalBytes);

    void onDeleteSuccess(int total);

    void showSyncProgressDialog();

    void updateSyncProgress(int doneFiles, int totalFiles, long doneSize, long totalSize);

    void onSyncFinished(int successful, int failed);
}
