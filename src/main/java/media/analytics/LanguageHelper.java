/*
 * Copies a language string onto a TrackChangeEvent builder without checking it.
 */
package media.analytics;

import android.media.metrics.TrackChangeEvent;

public final class LanguageHelper {
    public static void setLanguage(TrackChangeEvent.Builder builder, String language) {
        builder.setLanguage(language);
    }
}
