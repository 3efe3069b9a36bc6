/*
 * Loads the tracks of one list, chosen by type and listId, from MediaStore, sorts them, and posts
 * the result to the presenter and view through a ListUpdateAction.
 */
package app.music.async;

import com.music.models.AudioListType;
import com.music.presenters.AudioListPresenter;

import java.util.ArrayList;

import com.welvelix.common.AppContext;
import app.logging.Logger2;
import app.injection.ListUpdateAction;
import app.audio2.MediaStoreQuery;
import app.audio2.MusicUtils;
import app.audio.view.CommonBaseView;
import app.audio.view.FileListView;

public final class AudioListLoader implements Runnable {
    public final AudioListPresenter presenter;
    public final FileListView view;
    public final AudioListType type;
    public final long listId;

    public AudioListLoader(AudioListPresenter presenter, FileListView view, AudioListType type, long listId) {
        this.presenter = presenter;
        this.view = view;
        this.type = type;
        this.listId = listId;
    }

    @Override
    public final void run() {
        Logger2 logger = AudioListPresenter.LOG;
        CommonBaseView targetView = view;
        final ArrayList originList = MediaStoreQuery.getTrackListById(targetView.getContext(), type, listId);
        // A null name is passed here, while PlaylistLoader passes the playlist name to the same
        // sort.
        MusicUtils.sortList(targetView.getContext(), null, originList);
        // The list is handed over only after sorting, so the receiver never gets the unsorted
        // order.
        AppContext.post(new ListUpdateAction(presenter, view, originList, 1));
    }
}
