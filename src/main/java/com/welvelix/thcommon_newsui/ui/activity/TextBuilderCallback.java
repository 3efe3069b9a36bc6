/*
 * Pairs a string helper with an ad show callback that takes no action when the ad finishes.
 */
package com.welvelix.thcommon_newsui.ui.activity;

import app.ads8.AdManager;
import app.logging.Logger2;

public final class TextBuilderCallback implements AdManager.AdShowCallback {
    /**
     * Returns the prefix, then the number, then the suffix: value 3 with "Page " and " of 10"
     * gives "Page 3 of 10". A null prefix throws NullPointerException in the StringBuilder
     * constructor.
     */
    public static StringBuilder appendValues(long value, String prefix, String suffix) {
        return new StringBuilder(prefix).append(value).append(suffix);
    }

    @Override // app.ads8.AdManager.AdShowCallback
    public void onFinished(boolean completed) {
        Logger2 logger = HotDailyNewsActivity.logger;
    }
}
