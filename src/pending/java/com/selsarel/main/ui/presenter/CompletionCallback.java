/*
 * Callback for download-task actions that reports back for a DownloadTaskPhotoViewPresenter.
 * onPrepare does nothing, and onFinish runs a TaggedListTask with code 1 for this callback on the
 * main thread.
 */
package com.selsarel.main.ui.presenter;

import app.callbacks.TaggedListTask;

import com.welvelix.common.AppContext;

import app.media3.DownloadTaskActions;

public final class CompletionCallback implements DownloadTaskActions.Callback {
    public final DownloadTaskPhotoViewPresenter presenter;

    public CompletionCallback(final DownloadTaskPhotoViewPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onPrepare() {
    }

    @Override
    public final void onFinish() {
        AppContext.runOnMainThread(new TaggedListTask(this, 1));
    }
}
