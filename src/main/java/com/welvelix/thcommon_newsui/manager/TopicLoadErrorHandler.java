/*
 * Handles a failed remote topic request by logging the ApiException and queuing a
 * TopicListLocalLoadTask on the low-priority pool. The same callback is then served from the
 * stored or bundled topic list. The repository, context and callback are kept for that task.
 */
package com.welvelix.thcommon_newsui.manager;

import android.content.Context;

import androidx.annotation.NonNull;

import app.callbacks.MainTopicsModuleFragment.TopicListCallback;

import error.ApiException;

import com.welvelix.common.ThreadPoolExecutors;

import news.model.CategoryRequest;

public final class TopicLoadErrorHandler {
    public final TopicListRepository repository;

    public final Context context;
    public final CategoryRequest topicSource;
    public final TopicListCallback callback;

    public TopicLoadErrorHandler(TopicListRepository repository, Context context, CategoryRequest topicSource, TopicListCallback callback) {
        this.repository = repository;
        this.context = context;
        this.topicSource = topicSource;
        this.callback = callback;
    }

    /**
     * Returns at once; the local load runs later on the pool thread, and its result reaches the
     * callback on the UI thread.
     */
    public final void handleError(@NonNull ApiException error) {
        TopicListRepository.logger.error(null, error);
        TopicListLocalLoadTask task = new TopicListLocalLoadTask(this, context, callback);
        ThreadPoolExecutors.LOW_PRIORITY.execute(task);
    }
}
