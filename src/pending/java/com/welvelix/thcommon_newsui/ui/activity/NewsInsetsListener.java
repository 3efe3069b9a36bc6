package com.welvelix.thcommon_newsui.ui.activity;

import android.view.View;

import app.logging.Logger2;

/**
 * Pads the view with the top inset, plus the bottom inset, only when the top inset is positive.
 */
public final class NewsInsetsListener implements q4.d0_2
{
    @Override
    public q4.a2_2 d(View v, q4.a2_2 insets)
    {
        Logger2 logger = NewsListActivity.logger;
        h4.e_2 top = insets.a.g(519);
        h4.e_2 bot = insets.a.g(2);
        if (top.b > 0) v.setPadding(0, top.b, 0, bot.d_4);
        return insets;
    }
}
