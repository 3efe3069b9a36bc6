/*
 * Receives news source results for the For You fragment. Errors are only logged. Each batch is
 * saved to the shared NewsSourceManager and then handed to the fragment, both on the main thread.
 */
package app.callbacks;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;


import java.util.List;

import error.ApiException;
import app.callback2.FollowSourceCallback;
import com.welvelix.thcommon_newsui.manager.NewsSourceManager;
import tts.NewsThreads;

public final class NewsSourceListener implements FollowSourceCallback {
    public final ForYouNewsFragment target;

    public NewsSourceListener(ForYouNewsFragment target) {
        this.target = target;
    }


    @Override
    public final void onItemSelected(@NonNull ApiException error) {
        ForYouNewsFragment.LOG.d("requestNewsSourceDataList error: " + error.getMessage(), null);
    }

    @Override
    public final void onBatch(@Nullable String countryCode, @NonNull List list, boolean fromCache) {
        // Posting to the main handler lets onBatch be called from any thread. Saving first means
        // the manager holds the list before the fragment updates. The country code and cache flag
        // are unused.
        NewsThreads.MAIN_HANDLER.post(() -> {
            NewsSourceManager.getInstance().saveSources(list);
            target.updateSourceItems(list);
        });
    }
}
