package shortcut;

import android.content.pm.ShortcutInfo;

import androidx.annotation.RequiresApi;

/**
 * The main shortcut is the first one: rank 0.
 */
@RequiresApi(25)
public final class ShortcutRankHelper {

    public static void apply(ShortcutInfo.Builder builder) {
        builder.setRank(0);
    }
}
