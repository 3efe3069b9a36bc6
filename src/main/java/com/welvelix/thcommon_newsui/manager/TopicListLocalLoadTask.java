/*
 * When run, loads the topic list from local sources by passing the owner's repository, the context
 * and the callback to TopicListRepository.loadLocalTopics. TopicLoadErrorHandler queues this task
 * after a remote load fails.
 */
package com.welvelix.thcommon_newsui.manager;

import android.content.Context;

import app.callbacks.MainTopicsModuleFragment.TopicListCallback;

public final class TopicListLocalLoadTask implements Runnable {
    public final TopicLoadErrorHandler owner;
    public final Context context;
    public final TopicListCallback callback;

    public TopicListLocalLoadTask(TopicLoadErrorHandler owner, Context context, TopicListCallback callback) {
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
