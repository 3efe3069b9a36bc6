package app.ads.compat;

import android.content.Intent;

import com.inmobi.media.gb_2;

/**
 * Reads the "lpTelemetryControlInfo" parcelable extra from an intent.
 */
public final class TelemetryExtras {

    /**
     * Returns null when the extra is absent. The typed overload of getParcelableExtra exists only
     * from API 33, so callers must be on that level.
     */
    public static Object getTelemetryControlInfo(Intent intent) {
        return intent.getParcelableExtra(
                "lpTelemetryControlInfo",
                gb_2.class);
    }
}
