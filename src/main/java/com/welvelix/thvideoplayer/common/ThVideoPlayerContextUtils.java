/*
 * Builds a context whose resources resolve in night mode while other configuration values stay as
 * in the base context.
 */
package com.welvelix.thvideoplayer.common;

import android.content.Context;
import android.content.res.Configuration;

public final class ThVideoPlayerContextUtils {

    private ThVideoPlayerContextUtils() {
    }

    public static Context createDarkContext(Context baseContext) {
        // Copies the configuration so the base context's own object is not modified.
        Configuration configuration = new Configuration(baseContext.getResources().getConfiguration());
        configuration.uiMode = (configuration.uiMode & ~Configuration.UI_MODE_NIGHT_MASK) | Configuration.UI_MODE_NIGHT_YES;
        return baseContext.createConfigurationContext(configuration);
    }
}
