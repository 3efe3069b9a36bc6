/*
 * Acts as a window insets listener that pads a view below the system bars and as a media
 * listener-set event; a static helper builds and logs debug text.
 */
package com.welvelix.thcommon_newsui.ui.activity;

import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;
import androidx.media3.common.util.ListenerSet;

import app.logging.Logger2;
import app.media2.SessionListener;

public final class MultiCallbackAdapter implements OnApplyWindowInsetsListener,
                                      ListenerSet.Event {
    public final int mode;
    public MultiCallbackAdapter() {
        this.mode = 0;
    }

    /**
     * Concatenates prefix and value and logs the result at debug level.
     */
    public static void appendAndLog(String prefix, String value, Logger2 logger2) {
        logger2.debug(new StringBuilder(prefix).append(value).toString());
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsets) {
        // The two type masks are read separately: the top padding comes from the first and the
        // bottom padding from the second.
        Insets topInsets = windowInsets.getInsets(519);
        Insets bottomInsets = windowInsets.getInsets(2);
        int top = topInsets.top;
        // With no top inset the view's padding is left untouched even when a bottom inset exists;
        // the insets are returned unconsumed either way.
        if (top > 0) {
            view.setPadding(0, top, 0, bottomInsets.bottom);
        }
        return windowInsets;
    }

    @Override
    public void invoke(Object listener) {
        // Any mode expects a SessionListener; the cast fails on a wrong type. (Mode 2, a merged
        // media3 listener event, is constructed nowhere in the tree: dropped.)
        switch (mode) {
            default:
                ((SessionListener) listener).getClass();
                return;
        }
    }

    public MultiCallbackAdapter(int mode, Object handler, Object ac) {
        this.mode = mode;
    }
}
