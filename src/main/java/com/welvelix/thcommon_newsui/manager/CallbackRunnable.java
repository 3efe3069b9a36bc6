/*
 * Wraps one of two deferred callbacks for later posting. Kind 0 treats the payload as a topic-list
 * callback and resyncs its fragment's topic selection. Any other kind treats it as a data request
 * callback and reports error 10004.
 */
package com.welvelix.thcommon_newsui.manager;

import com.welvelix.thcommon_newsui.domain.presenter.DataRequestCallback;

import app.callbacks.MainTopicsModuleFragment;

import error.ApiError;

import java.util.ArrayList;

public final class CallbackRunnable implements Runnable {
    public final Object payload;
    public final int kind;

    /**
     * kind 0 expects a TopicListCallback and any other value a CategoryCallback.
     */
    public CallbackRunnable(Object it, int callback) {
        kind = callback;
        payload = it;
    }


    /**
     * The list and boolean arguments are not stored. Only the callback is kept and kind is fixed
     * at 0, so run just resyncs the fragment's topic selection.
     */
    public CallbackRunnable(MainTopicsModuleFragment.TopicListCallback first,
                            ArrayList second,
                            boolean third
    ) {
        kind = 0;
        payload = first;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                MainTopicsModuleFragment.syncTopicSelection(((MainTopicsModuleFragment.TopicListCallback)payload).fragment);
                return;
            default:
                ((DataRequestCallback)payload).onResponseError(new ApiError(10004, "request news category error."), false);
                return;
        }
    }
}
