/*
 * Callback for removing a favorite from NewsSummaryActivity: success logs a line and posts a g_2
 * built from 1, this callback and the manager onto the activity's handler, and an error is only
 * logged.
 */
package com.welvelix.thcommon_newsui.ui.activity;

import android.os.Handler;

import com.applovin.adview.g_2;
import com.welvelix.thcommon_newsui.manager.FavoriteNewsDataManager;

public final class RemoveItemCallback implements FavoriteNewsDataManager.FavoriteCallback {
    public final NewsSummaryActivity activity;
    public final FavoriteNewsDataManager manager;

    public RemoveItemCallback(NewsSummaryActivity activity, FavoriteNewsDataManager manager) {
        this.activity = activity;
        this.manager = manager;
    }

    @Override
    public final void onSuccess() {
        NewsSummaryActivity.LOG.debug("removeItem success");
        Handler handler = activity.handler;
        // Posting runs the g_2 on the handler's thread instead of the thread that delivered
        // onSuccess.
        handler.post(new g_2(1, this, manager));
    }

    @Override
    public final void onError(Exception e) {
        NewsSummaryActivity.LOG.debug("removeItem onError");
    }
}
