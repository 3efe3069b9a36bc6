package shortcut;

import android.content.Context;

import androidx.core.content.pm.ShortcutManagerCompat;

/**
 * Whether the launcher accepts a pin-shortcut request (ShortcutManager on API 26+, the
 * INSTALL_SHORTCUT broadcast receiver before).
 */
public final class ShortcutSupport {

    public static boolean isRequestPinShortcutSupported(Context context) {
        return ShortcutManagerCompat.isRequestPinShortcutSupported(context);
    }
}
