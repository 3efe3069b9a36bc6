/*
 * Shows finished download tasks in a floating video window and fills it asynchronously through a
 * DownloadTaskVideoPlayerDataLoader. loadData starts the background query and returns right away.
 * When the loader calls back on the main thread, the cursor holder is wrapped in a
 * DownloadTaskVideoAdapter and passed to setVideoAdapter with the requested index and dismiss
 * flag.
 */
package com.selsarel.main.ui.activity.video;

import android.content.Context;
import android.os.Bundle;

import com.selsarel.main.business.download.db.DownloadTaskDataCursorHolder;
import com.selsarel.main.ui.adapter.DownloadTaskVideoAdapter;
import com.welvelix.thvideoplayer.model.LoadDataParam;
import com.welvelix.thvideoplayer.ui.view.FloatingWindowView;

public class DownloadTaskVideoPlayerFloatingView extends FloatingWindowView {

    private final DownloadTaskVideoPlayerDataLoader mDataLoader =
            new DownloadTaskVideoPlayerDataLoader(new DownloadTaskVideoPlayerDataLoader.VideoPlayerDataLoaderCallback() {
                @Override
                public void onFailedToLoadVideoData() {
                    dismiss();
                }

                @Override
                public void onDataLoaded(DownloadTaskDataCursorHolder cursorHolder, Bundle extraBundle,
                                         int targetIndex, boolean dismissIfNoVideoFound) {
                    DownloadTaskVideoAdapter adapter = new DownloadTaskVideoAdapter();
                    adapter.setData(cursorHolder);
                    setVideoAdapter(adapter, extraBundle, targetIndex, dismissIfNoVideoFound);
                }
            });

    public DownloadTaskVideoPlayerFloatingView(Context context) {
        super(context);
    }

    @Override
    public boolean loadData(LoadDataParam param) {
        // A true result only means loading has started; the adapter is set later, in the callback.
        return mDataLoader.loadData(param);
    }
}
