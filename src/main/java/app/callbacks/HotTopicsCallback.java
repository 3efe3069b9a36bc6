/*
 * Receives the outcome of the hot-topics request and hands both the error and the result to small
 * runnables that postIfAlive moves onto the main thread. The liveness check runs on the main
 * thread just before each runnable, so a result that arrives after the For You fragment is gone is
 * dropped.
 */
package app.callbacks;

import androidx.annotation.NonNull;

import com.welvelix.common.AppContext;

import error.ApiException;
import news.model.HotTopicsData;
import tts.NewsThreads;

public final class HotTopicsCallback implements app.callback2.HotTopicsCallback {
    public final ForYouNewsFragment presenter;

    public HotTopicsCallback(ForYouNewsFragment presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onAdded(@NonNull ApiException error) {
        ForYouNewsFragment.LOG.error("requestHotTopics error: " + error.getMessage(), null);
        SearchDispatchRunnable runnable = new SearchDispatchRunnable(this, 0);
        postIfAlive(runnable);
    }

    @Override
    public final void onChanged(@NonNull HotTopicsData result) {
        // The result travels inside the runnable; this callback keeps no copy.
        ResultRunnable runnable = new ResultRunnable(0, this, result);
        postIfAlive(runnable);
    }

    /**
     * Runs the result on the main thread, only while the For You fragment is still alive.
     */
    public final void postIfAlive(@NonNull Runnable runnable) {
        AppContext.runOnMainThread(() -> {
            if (NewsThreads.isFragmentAlive(presenter)) {
                runnable.run();
            }
        });
    }
}
