/*
 * Sets, on the given builder, the message a launcher shows when the shortcut is disabled.
 */
package shortcut;

import android.content.pm.ShortcutInfo;

import androidx.annotation.RequiresApi;

@RequiresApi(25)
public final class ShortcutDisabledMessageHelper {

    public static void apply(ShortcutInfo.Builder builder, CharSequence disabledMessage) {
        builder.setDisabledMessage(disabledMessage);
    }
}
