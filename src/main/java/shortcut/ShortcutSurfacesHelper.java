package shortcut;

import android.content.pm.ShortcutInfo;

import androidx.annotation.RequiresApi;

/**
 * The main shortcut is excluded from no surface (API 33+).
 */
@RequiresApi(33)
public final class ShortcutSurfacesHelper {

    public static void apply(ShortcutInfo.Builder builder) {
        builder.setExcludedFromSurfaces(0);
    }
}
