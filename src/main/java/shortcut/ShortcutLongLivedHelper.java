package shortcut;

import android.content.pm.ShortcutInfo;

import androidx.annotation.RequiresApi;

/**
 * The main shortcut is not long-lived (API 29+; below, the caller passes "extraLongLived" as an
 * extra instead).
 */
@RequiresApi(29)
public final class ShortcutLongLivedHelper {

    public static void apply(ShortcutInfo.Builder builder) {
        builder.setLongLived(false);
    }
}
