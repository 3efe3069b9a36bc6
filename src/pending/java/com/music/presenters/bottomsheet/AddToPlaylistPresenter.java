package com.music.presenters.bottomsheet;

import com.adjust.sdk.o0_2;

import app.logging.Logger2;
import com.welvelix.common.ThreadPoolExecutors;
import app.mvp.base.BasePresenter;
import app.util2.PlaylistTask;

import java.util.ArrayList;

import contract.BottomSheetHost;
import contract.PlaylistPresenter;

import tasks.PresenterTask;

/**
 * Presenter for the add-to-playlist sheet. Each action runs on the normal thread pool, and is
 * silently dropped when no view or no context is attached.
 */
public class AddToPlaylistPresenter extends BasePresenter<BottomSheetHost> implements PlaylistPresenter {
    public static final int DEFAULT_FLAG;

    static {
        DEFAULT_FLAG = 0;
        String tag = Logger2.tag;
    }

    @Override
    public final void loadPlaylists() {
        // Read the field once so that the null check and the task use the same view instance.
        BottomSheetHost view = this.view;
        if (view != null && view.getContext() != null) {
            ThreadPoolExecutors.NORMAL_PRIORITY.execute(new PresenterTask(1, this, view));
        }
    }

    @Override
    public final void createPlaylist(String name) {
        BottomSheetHost view = this.view;
        if (view != null && view.getContext() != null) {
            ThreadPoolExecutors.NORMAL_PRIORITY.execute(new o0_2(this, view, name, 1));
        }
    }

    @Override
    public final void addTracksToPlaylists(ArrayList tracks, ArrayList playlists) {
        BottomSheetHost view = this.view;
        if (view != null && view.getContext() != null) {
            ThreadPoolExecutors.NORMAL_PRIORITY.execute(new PlaylistTask(this, view, playlists, tracks, 1));
        }
    }
}
