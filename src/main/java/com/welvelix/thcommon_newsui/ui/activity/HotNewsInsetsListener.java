/*
 * Applies window-inset padding to a HotDailyNewsActivity view and returns the insets unconsumed.
 */
package com.welvelix.thcommon_newsui.ui.activity;

import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import app.logging.Logger2;

public final class HotNewsInsetsListener implements OnApplyWindowInsetsListener
{
    @Override
    public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets)
    {
        Logger2 log = HotDailyNewsActivity.logger;
        Insets top = insets.getInsets(519);
        Insets bot = insets.getInsets(2);
        // With a zero top inset the view's padding is left untouched; otherwise the side padding
        // is cleared.
        if (top.top > 0) v.setPadding(0, top.top, 0, bot.bottom);
        return insets;
    }
}
