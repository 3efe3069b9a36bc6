/*
 * Attaches a persistable bundle of extras to the shortcut being built, changing the builder in
 * place.
 */
package shortcut;

import android.content.pm.ShortcutInfo;
import android.os.PersistableBundle;

import androidx.annotation.RequiresApi;

@RequiresApi(25)
public final class ShortcutExtrasHelper {

    public static void apply(ShortcutInfo.Builder builder, PersistableBundle extras) {
        builder.setExtras(extras);
    }
}
