/*
 * Declares a view and presenter pair for loading every track and filtering by text; searchAudio
 * takes the full track list from the caller instead of reading one kept by the presenter.
 */
package com.music.contracts;

import android.content.Context;

import com.music.models.MUTrack;
import app.mvp.base.Presenter;
import com.welvelix.common.ui.mvp.view.ViewWithPresenter;

import java.util.List;

public interface ImportAudioContract {

  interface V extends ViewWithPresenter {

    void onSearchSuccess(List<MUTrack> audioList);

    Context getContext();

    void onAllAudiosLoaded(List<MUTrack> result);
  }


  interface P extends Presenter {

    void loadAllAudios();

    void searchAudio(List<MUTrack> all_audios_items, String searchText);

  }
}
