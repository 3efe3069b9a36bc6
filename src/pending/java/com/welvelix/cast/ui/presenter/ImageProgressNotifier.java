/*
 * Wraps each play-state change in a PlayStateNotifyTask and posts it to the presenter's
 * mainHandler, so it is delivered on the main thread.
 */
package com.welvelix.cast.ui.presenter;

import presenterkit.PlayStateNotifyTask;

/**
 * 播放状态通知器，在主线程中分发播放状态变化
 */
public final class ImageProgressNotifier {

    public final CastImagePresenter presenter;

    public ImageProgressNotifier(CastImagePresenter presenter) {
        this.presenter = presenter;
    }

    public final void notifyPlayStateChanged(boolean isPlaying) {
        presenter.mainHandler.post(new PlayStateNotifyTask(this, isPlaying));
    }
}
