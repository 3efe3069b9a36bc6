/*
 * Does the same as TopicListLocalLoadTask. When run, it passes the owner's repository, the context
 * and the callback to TopicListRepository.loadLocalTopics, which tries the stored topic file first
 * and then the bundled asset.
 */
package com.welvelix.thcommon_newsui.manager;

import android.content.Context;

import app.callbacks.MainTopicsModuleFragment.TopicListCallback;

public final class TopicListLocalRetryTask implements Runnable {
    public final TopicLoadErrorHandler owner;
    public final Context context;
    public final TopicListCallback callback;

    public TopicListLocalRetryTask(TopicLoadErrorHandler owner, Context context, TopicListCallback callback) {
        this.owner = owner;

        this.context = context;
        this.callback = callback;
    }

    @Override
    public final void run() {
        TopicListCallback callback = this.callback;
        TopicListRepository.loadLocalTopics(owner.repository, context, callback);
    }
}
