/*
 * Submit handler for the rename field. It trims the text held in nameState; if nothing remains, it
 * shows a short toast and leaves the dialog open. Otherwise it hides the sheet dialog, when one
 * was given, and passes the trimmed name to onConfirm.
 */
package app.iptv.ui;

import android.content.Context;
import android.widget.Toast;

import androidx.compose.runtime.MutableState;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;
import oneplayer.local.web.video.player.downloader.vault.R;
import platform.SheetDialog;
import strings.StringExtensions;
import text.TextFieldState;

public final class RenameSubmitAction implements Function0 {
    public final Context context;
    public final SheetDialog callback;
    public final Function1 onConfirm;
    public final MutableState nameState;

    public RenameSubmitAction(Context context, SheetDialog callback, Function1 onConfirm, MutableState nameState) {
        this.context = context;
        this.callback = callback;
        this.onConfirm = onConfirm;
        this.nameState = nameState;
    }

    @Override
    public final Object invoke() {
        // nameState must hold a TextFieldState, or this cast throws ClassCastException.
        CharSequence value = ((TextFieldState) this.nameState.getValue()).annotatedText.text;
        String trimmed = StringExtensions.trim(value).toString();
        if (trimmed.length() == 0) {
            Context context = this.context;
            // The message is looked up by name at run time. getIdentifier returns 0 when no
            // tips_rename_error string exists, and that 0 becomes null, which makes the toast use
            // iptv_rename_channel instead.
            Integer id = Integer.valueOf(context.getResources().getIdentifier("tips_rename_error", "string", context.getPackageName()));
            if (id == 0) {
                id = null;
            }
            // A duration of 0 is Toast.LENGTH_SHORT.
            Toast.makeText(context, id != null ? id.intValue() : R.string.iptv_rename_channel, 0).show();
        } else {
            // The callback may be null; the name is still passed to onConfirm without hiding
            // anything.
            if (this.callback != null) {
                this.callback.hide();
            }
            // onConfirm runs after the hide, so the sheet is already hidden when it receives the
            // trimmed name.
            this.onConfirm.invoke(trimmed);
        }
        return Unit.INSTANCE;
    }
}
