/*
 * Handles the result of a download task action for one download. On success it passes both the
 * given file name and the task's save path to VideoUriUtils.scanPaths, with a
 * DownloadingListUpdateCallback that wraps this object. On failure it does not run follow-up work
 * on the calling thread; it posts a task through AppContext.post instead.
 */
package com.selsarel.main.ui.presenter;

import android.content.Context;

import com.applovin.impl.ob_2;
import com.selsarel.main.business.download.model.DownloadTaskData;

import com.welvelix.common.AppContext;
import app.media3.DownloadTaskActions;
import app.presenter.tasks.DownloadingListUpdateCallback;
import app.util2.VideoUriUtils;

public final class TaskActionCallback implements DownloadTaskActions.Callback {
    public final DownloadingListPresenter presenter;
    public final Context context;
    public final String fileName;
    public final DownloadTaskData data;

    public TaskActionCallback(DownloadingListPresenter presenter, Context context, String fileName, DownloadTaskData data) {
        this.presenter = presenter;
        this.context = context;
        this.fileName = fileName;
        this.data = data;
    }

    @Override
    public final void onSuccess() {
        DownloadingListUpdateCallback callback = new DownloadingListUpdateCallback(this);

        VideoUriUtils.scanPaths(this.context, callback, new String[]{this.fileName, this.data.savePath});
    }

    @Override
    public final void onFailure() {
        AppContext.post(new ob_2(this, 3));
    }
}
