/*
 * Long-click listener that reports every press as handled, so no tooltip or other default
 * long-press action runs.
 */
package com.welvelix.thcommon_newsui.ui.activity;

import android.view.View;

import app.logging.Logger2;

public final class ConsumeLongClickListener implements View.OnLongClickListener {
    @Override
    public final boolean onLongClick(View view) {
        Logger2 logger2 = NewsSearchResultActivity.LOG;
        return true;
    }
}
