package com.welvelix.thcommon_newsui.ui.activity;

import newsads.NewsAdManager;
import app.logging.Logger2;

public final class TextBuilderCallback implements NewsAdManager.AdShowCallback {
    /**
     * Example: appendValues(5, "a", "b") gives "a5b".
     */
    public static StringBuilder appendValues(long j, String str, String str2) {
        return new StringBuilder(str).append(j).append(str2);
    }

    @Override // newsads.NewsAdManager.AdShowCallback
    public void onCompleted(boolean completed) {
        // The ad result is ignored, so completed has no effect.
        Logger2 logger = HotDailyNewsActivity.logger;
    }
}
