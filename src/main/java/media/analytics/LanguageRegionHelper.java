/*
 * Copies a language region string onto a TrackChangeEvent builder without any checking.
 */
package media.analytics;

import android.media.metrics.TrackChangeEvent;

public final class LanguageRegionHelper {
    public static void setLanguageRegion(TrackChangeEvent.Builder builder, String languageRegion) {
        builder.setLanguageRegion(languageRegion);
    }
}
