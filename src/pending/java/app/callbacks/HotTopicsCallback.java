package app.callbacks;

import androidx.annotation.NonNull;

import com.ironsource.xh_2;

import news.api.HotTopicsListener;
import news.error.HotTopicsError;
import news.model.HotTopicsResult;

public final class HotTopicsCallback implements HotTopicsListener {
    public final ForYouNewsFragment presenter;

    public HotTopicsCallback(ForYouNewsFragment presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onError(@NonNull HotTopicsError error) {
        ForYouNewsFragment.LOG.error("requestHotTopics error: " + error.getMessage(), null);
        // Both results are posted to the main handler so the fragment is only touched on the UI
        // thread.
        SearchDispatchRunnable runnable = new SearchDispatchRunnable(this, 0);
        tts.NewsThreads.mainHandler.post(new xh_2(2, presenter, runnable));
    }

    @Override
    public final void onSuccess(@NonNull HotTopicsResult result) {
        ResultRunnable runnable = new ResultRunnable(0, this, result);
        tts.NewsThreads.mainHandler.post(new xh_2(2, presenter, runnable));
    }
}
