package app.audio.view;

import android.content.Context;

import androidx.annotation.NonNull;

import java.util.ArrayList;

import app.mvp.MvpView;
import cache.ItemRecordC;
import cache.VideoRecord;

/**
 * View of the playlists screen (MUPlaylistsPresenter): the loaded playlists, the tracks of one
 * playlist with the option chosen for it, and the outcome of create, rename, favorite and delete;
 * list arguments are non-null.
 */
public interface MediaDetailView extends MvpView{
    void onSelectionAction(@NonNull ArrayList<VideoRecord> selectedItems, String action, ItemRecordC playlistOption);

    void onPlaylistCreated();

    void onPlaylistAlreadyExists();

    void onDeleted(boolean isCurrent);

    void onAllPlaylistsLoaded(@NonNull ArrayList playlistList);

    void onRenameSuccess();

    void onAddedToFavorites();

    Context getContext();
}
