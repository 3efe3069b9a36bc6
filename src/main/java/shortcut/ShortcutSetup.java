package shortcut;

import android.content.pm.ShortcutManager;

import androidx.annotation.RequiresApi;

/**
 * The system service class through which the main shortcut is pinned (API 26+). MainActivity
 * calls it right after looking the service up; the class is the one it looked up.
 */
@RequiresApi(25)
public final class ShortcutSetup {

    public static Class<ShortcutManager> prepare() {
        return ShortcutManager.class;
    }
}
