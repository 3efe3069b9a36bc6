package com.welvelix.thcommon_newsui.ui.activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import app.callback2.FollowSourceCallback;
import com.welvelix.thcommon_newsui.manager.NewsSourceManager;
import error.ApiException;
import tts.NewsThreads;

/**
 * Receives the news source list fetched for the hot daily screen and shows it as recommended
 * sources.
 */
public final class HotDailySourceCallback implements FollowSourceCallback {
    public final HotDailyNewsActivity activity;

    public HotDailySourceCallback(HotDailyNewsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemSelected(@NonNull ApiException error) {
        // Errors are only logged; the recommend section stays as it is.
        HotDailyNewsActivity.logger.debug("requestNewsSourceDataList error: " + error.getMessage());
    }

    @Override
    public final void onBatch(@Nullable String countryCode, @NonNull List list, boolean fromCache) {
        NewsThreads.MAIN_HANDLER.post(() -> {
            // Sources are saved before being shown, as the For You tab does.
            NewsSourceManager.getInstance().saveSources(list);
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                activity.setRecommendSources(list);
            }
        });
    }
}
