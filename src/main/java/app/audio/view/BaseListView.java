package app.audio.view;

import android.content.Context;

import java.util.ArrayList;

import app.mvp.MvpView;

/**
 * View side of the music group pages (albums, artists, folders): the tracks of a group loaded for
 * a bottom-sheet action, favorites added, items deleted.
 */
public interface BaseListView extends MvpView {
    void onBottomSheetAction(String action, ArrayList tracks);

    void onAddedToFavorites();

    Context getContext();

    void onItemsDeleted();
}
