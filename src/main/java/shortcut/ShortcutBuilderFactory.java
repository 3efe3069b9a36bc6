package shortcut;

import android.content.Context;
import android.content.pm.ShortcutInfo;

import androidx.annotation.RequiresApi;

/**
 * Starts the builder of the app's main home-screen shortcut, under its fixed id.
 */
@RequiresApi(25)
public final class ShortcutBuilderFactory {

    public static final String MAIN_SHORTCUT_ID = "main_shortcut";

    public static ShortcutInfo.Builder create(Context context) {
        return new ShortcutInfo.Builder(context, MAIN_SHORTCUT_ID);
    }
}
