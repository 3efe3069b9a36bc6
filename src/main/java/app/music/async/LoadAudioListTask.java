/*
 * Loads the tracks of one album, artist or folder record from the media store. It then posts them,
 * with the list name, to the presenter through IndexedDualRunnable. The runtime type of the record
 * picks both the list type and the numeric field used as the lookup id.
 */
package app.music.async;

import cache.BaseItemRecord;
import cache.ItemRecordA;
import cache.ItemRecordB;
import cache.LongCacheKey;
import app.callbacks2.IndexedDualRunnable;
import com.welvelix.common.AppContext;
import app.audio2.MediaStoreQuery;
import app.audio.view.BaseListView;

import com.music.models.AudioListType;
import com.music.presenters.MUBasePresenter;

import java.util.ArrayList;

public final class LoadAudioListTask implements Runnable {

    public final MUBasePresenter presenter;
    public final BaseItemRecord item;
    public final BaseListView view;
    public final String name;

    public LoadAudioListTask(MUBasePresenter mUBasePresenter, BaseItemRecord baseItemRecord, BaseListView baseListView, String listName) {
        this.presenter = mUBasePresenter;
        this.item = baseItemRecord;
        this.view = baseListView;
        this.name = listName;
    }

    @Override
    public final void run() {
        // LongCacheKey means album and uses number. ItemRecordA means artist and uses timestamp.
        // Any other record is treated as a folder and uses size, so it must be an ItemRecordB or
        // the cast on the next line throws.
        boolean isAlbum = item instanceof LongCacheKey;
        AudioListType audioListType = isAlbum ? AudioListType.ALBUM : item instanceof ItemRecordA ? AudioListType.ARTIST : AudioListType.FOLDER;
        // For example, an ItemRecordA queries AudioListType.ARTIST with its timestamp as the id.
        ArrayList trackListById = MediaStoreQuery.getTrackListById(view.getContext(), audioListType, isAlbum ? ((LongCacheKey) item).number : item instanceof ItemRecordA ? ((ItemRecordA) item).timestamp : ((ItemRecordB) item).size);
        AppContext.post(new IndexedDualRunnable(1, presenter, trackListById, name));
    }
}
