/*
 * When its dialog shows, posts a DelayedAction of type 0 after 100 ms so the input field gets
 * focus and the keyboard opens.
 */
package ui.dialog.input;

import android.content.DialogInterface;
import android.os.Handler;

public final class FocusDialogShowListener implements DialogInterface.OnShowListener {

    public final TextInputDialog dialog;
    public FocusDialogShowListener(TextInputDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        new Handler().postDelayed(new DelayedAction(this.dialog, 0), 100);
    }
}
