/*
 * A floating player window that plays a list of URI items passed to it through the shared
 * pending-object store under the key url_data_list.
 */
package app.ui.listeners;

import android.content.Context;

import androidx.annotation.NonNull;

import com.welvelix.thvideoplayer.model.UriData;

import java.util.List;

import app.util2.PendingObjectStore;
import floatingwindow.FloatingWindowView;
import floatingwindow.FloatingWindowArgs;
import com.welvelix.thvideoplayer.model.dataadapter.UriVideoPlayAdapter;

public final class UrlDataLoadingTask extends FloatingWindowView {
    public List<UriData> urlDataList;

    public UrlDataLoadingTask(Context context) {
        super(context);
    }

    @Override
    public final boolean playFromArgs(@NonNull FloatingWindowArgs floatingWindowArgs) {
        PendingObjectStore dataStore = PendingObjectStore.getInstance();
        // The list is read from the store under url_data_list. A null or empty list destroys the
        // window and returns false, so playback never starts.
        this.urlDataList = (List) dataStore.take("url_data_list");
        List<UriData> list = this.urlDataList;
        boolean empty = list == null || list.isEmpty();
        if (empty) {
            destroy();
            return false;
        }
        return setupAndPlay(new UriVideoPlayAdapter(this.urlDataList), floatingWindowArgs.extras, floatingWindowArgs.index);
    }

    @Override
    public final void returnToPlayer() {
        // The list is put back under the same key before handing over, so the next reader of
        // url_data_list finds it again.
        PendingObjectStore.getInstance().put(this.urlDataList, "url_data_list");
        super.returnToPlayer();
    }
}
