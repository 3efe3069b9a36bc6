/*
 * Converts the given items into an audio list with MusicPresenter.queryAudios according to
 * listType. It then posts a ListUpdateNotifier carrying that list and the unchanged position.
 */
package app.music.async;

import com.music.models.AudioListType;
import com.music.presenters.MusicPresenter;

import java.util.ArrayList;
import java.util.List;

import com.welvelix.common.AppContext;
import app.logging.Logger2;
import app.audio.view.ItemManagerView;

public final class ListLoadTask implements Runnable {
    public final MusicPresenter presenter;
    public final ItemManagerView view;
    public final List items;
    public final AudioListType listType;
    public final int position;

    public ListLoadTask(MusicPresenter presenter, ItemManagerView view, List items, AudioListType listType, int position) {
        this.presenter = presenter;
        this.view = view;
        this.items = items;
        this.listType = listType;
        this.position = position;
    }

    @Override
    public final void run() {
        Logger2 logger = MusicPresenter.LOG;
        // The captured view serves only for its context. The posted notifier delivers to the
        // presenter's view as it is when the notifier runs.
        ArrayList convertedList = MusicPresenter.queryAudios(view.getContext(), items, listType);
        AppContext.post(new ListUpdateNotifier(presenter, convertedList, position));
    }
}
