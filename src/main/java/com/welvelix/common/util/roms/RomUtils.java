/*
 * Shrinks the app's font scale when the user's setting is near the default, by rewriting the
 * resources configuration in place.
 */
package com.welvelix.common.util.roms;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * Not the RomUtils type used by RomUtilsController; inside that class the name resolves to its
 * nested interface.
 */
public class RomUtils {

    public static void adjustFontScale(Context context, WindowManager windowManager) {
        Configuration configuration = context.getResources().getConfiguration();
        // Only scales strictly between 0.95 and 1.05 change. A scale of 1.0 becomes 0.9, and with
        // density 3.0 scaledDensity becomes 2.7, while 1.15 is left alone.
        if (configuration.fontScale > 0.95 && configuration.fontScale < 1.05) {
            configuration.fontScale = 0.9f;
            DisplayMetrics metrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(metrics);
            metrics.scaledDensity = configuration.fontScale * metrics.density;
            context.getResources().updateConfiguration(configuration, metrics);
        }
    }
}
