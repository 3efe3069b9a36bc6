/*
 * Returns a context whose copied configuration forces night mode, leaving the base context's
 * configuration untouched.
 */
package app.util3;

import android.content.Context;
import android.content.res.Configuration;

public final class NightModeContext {

    public static Context createNightContext(Context base) {
        Configuration config = new Configuration(base.getResources().getConfiguration());
        // -49 is ~48, so this clears the night-mask bits, sets 32 (night yes) and keeps the
        // mode-type bits.
        config.uiMode = (config.uiMode & (-49)) | 32;
        return base.createConfigurationContext(config);
    }
}
