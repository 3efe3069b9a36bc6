/*
 * Declares the track operations shared by the list, search and tracks contracts, which extend it:
 * P adds to or removes from favourites, checks a favourite, deletes and renames, and V has a
 * result callback for each outcome.
 */
package com.music.contracts;

import android.content.Context;

import app.mvp.base.Presenter;
import com.welvelix.common.ui.mvp.view.ViewWithPresenter;

import java.util.List;

public interface AudioOperationBaseContract {

  interface V extends ViewWithPresenter {
    Context getContext();

    void onCheckFavCompleted(boolean isFav, String web_url, String title, String filePath, int duration);

    void onAddedToFav();

    void onRemovedFromFav();

    void onAudioDeleted(boolean isFromSdcard);

    void onAudioRenameSuccess(boolean isRemained);

    void onAudioRenameFailure();

    /**
     * Has an empty default body, so implementers of V need not override it, unlike every other
     * callback here.
     */
    default void onAudioRemoved(){

    }
  }


  interface P extends Presenter {
    void addToFav(List<String> audioIds);

    void checkFav(String web_id, String title, String file_path, int duration);

    void removeFromFav(List<String> audioIds);

    /**
     * This deleteAudios overload also takes a playlist id; the two-argument form below leaves it
     * out.
     */
    void deleteAudios(List<String> audioIds,  String playlistId, boolean isDeleteFromSdcard);

    void deleteAudios(List<String> audioIds,  boolean isDeleteFromSdcard);

    void renameAudio(String where, String newTitle);
  }
}
