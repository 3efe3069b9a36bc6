/*
 * A click listener with no effect: onClick only reads NewsListActivity's logger.
 */
package com.welvelix.thcommon_newsui.ui.activity;

import android.view.View;

import app.logging.Logger2;

public final class NoOpClickListener implements View.OnClickListener
{
    @Override
    public final void onClick(View v)
    {
        Logger2 logger = NewsListActivity.logger;
    }
}
