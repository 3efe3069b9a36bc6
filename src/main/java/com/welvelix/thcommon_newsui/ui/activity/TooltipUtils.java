/*
 * Removes the tooltip text from a given view.
 */
package com.welvelix.thcommon_newsui.ui.activity;

import android.view.View;

public final class TooltipUtils {
    public static void clearTooltip(View view) {
        view.setTooltipText(null);
    }
}
