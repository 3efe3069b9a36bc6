/*
 * Reports whether an activity currently runs in night mode, read from its resource configuration;
 * a static initializer also reads Logger2.tag.
 */
package app.tasks2;

import android.content.res.Configuration;

import androidx.annotation.NonNull;

import com.welvelix.common.activity.ThinkActivity;

import app.logging.Logger2;

public final class NightModeHelper {

    public static volatile NightModeHelper instance;

    static {
        // Touches Logger2 so its static state is set up with this class.
        String defaultTag = Logger2.tag;
    }

    public static boolean isNightMode(@NonNull final ThinkActivity activity) {
        Configuration configuration = activity.getResources().getConfiguration();
        // The mask keeps only the night bits of uiMode, so other mode flags set alongside them do
        // not affect the comparison with UI_MODE_NIGHT_YES.
        return (configuration.uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

}
