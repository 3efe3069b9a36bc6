/*
 * Sets the long label of the shortcut being built on the given builder.
 */
package shortcut;

import android.content.pm.ShortcutInfo;

import androidx.annotation.RequiresApi;

@RequiresApi(25)
public final class ShortcutLongLabelHelper {

    public static void apply(ShortcutInfo.Builder builder, CharSequence longLabel) {
        builder.setLongLabel(longLabel);
    }
}
