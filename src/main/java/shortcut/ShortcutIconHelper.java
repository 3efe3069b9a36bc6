/*
 * Sets the icon of the shortcut being built, changing the given builder in place.
 */
package shortcut;

import android.content.pm.ShortcutInfo;
import android.graphics.drawable.Icon;

import androidx.annotation.RequiresApi;

@RequiresApi(25)
public final class ShortcutIconHelper {

    public static void setIcon(ShortcutInfo.Builder builder, Icon icon) {
        builder.setIcon(icon);
    }
}
