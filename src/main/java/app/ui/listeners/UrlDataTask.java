/*
 * A floating-window player for a list of UriData handed over through PendingObjectStore under
 * "url_data_list". playFromArgs takes the list out of the store. A missing or empty list destroys
 * the window and returns false; otherwise playback starts at args.index. returnToPlayer puts the
 * list back in the store before the base class returns to the player.
 */
package app.ui.listeners;

import android.content.Context;

import androidx.annotation.NonNull;

import com.welvelix.thvideoplayer.model.UriData;

import java.util.List;

import app.util2.PendingObjectStore;
import floatingwindow.FloatingWindowView;
import com.welvelix.thvideoplayer.model.dataadapter.UriVideoPlayAdapter;
import floatingwindow.FloatingWindowArgs;

public final class UrlDataTask extends FloatingWindowView {

    public List<UriData> urlDataList;

    public UrlDataTask(Context context) {
        super(context);
    }

    @Override
    public final boolean playFromArgs(@NonNull FloatingWindowArgs args) {
        PendingObjectStore store = PendingObjectStore.getInstance();
        this.urlDataList = (List<UriData>) store.take("url_data_list");
        if (this.urlDataList != null && !this.urlDataList.isEmpty()) {
            return setupAndPlay(
                    new UriVideoPlayAdapter(urlDataList),
                    args.extras,
                    args.index);
        } else {
            destroy();
            return false;
        }
    }

    @Override
    public final void returnToPlayer() {
        // Puts the list back under the same key it was taken from.
        PendingObjectStore.getInstance().put(this.urlDataList, "url_data_list");
        super.returnToPlayer();
    }
}
