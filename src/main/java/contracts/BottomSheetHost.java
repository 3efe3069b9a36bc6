package contracts;

import android.content.Context;

import java.util.ArrayList;

import app.mvp.MvpView;

/**
 * View side of the add-to-playlist sheet: AddToPlaylistPresenter reports the playlists, the add
 * result and the create-playlist outcome through it.
 */
public interface BottomSheetHost extends MvpView {

    Context getContext();

    void showPlaylists(ArrayList items);

    void showAddSuccess();

    void dismissCreateDialog();

    void showAlreadyExists();
}
