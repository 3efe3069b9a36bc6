package com.welvelix.thcommon_newsui.manager;

import news.holder.VideoNewsState;

/**
 * UI-thread runnable picked by taskType; type 0 reports a failed favorite write for a video news
 * item, whose state was already restored.
 */
public final class UiDispatchTask implements Runnable {
    public final int taskType;
    public final Object target;
    public final Object payload;

    public UiDispatchTask(int taskType, Object target, Object payload) {
        this.taskType = taskType;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void run() {
        int taskType = this.taskType;
        Object payload = this.payload;
        Object target = this.target;
        switch (taskType) {
            case 0:
                FavoriteToggleCallback callback = (FavoriteToggleCallback) target;
                VideoNewsState state = (VideoNewsState) payload;
                // The restored item is redrawn first, then the failure is reported.
                PlaybackFailedManager manager = callback.owner;
                manager.listener.onItemLoaded(state);
                manager.listener.onFinished();
                return;
        }
    }
}
