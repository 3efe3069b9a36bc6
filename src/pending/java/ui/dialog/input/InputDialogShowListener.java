package ui.dialog.input;

import android.content.DialogInterface;
import android.os.Handler;

import com.applovin.impl.sdk.l0_2;

public final class InputDialogShowListener implements DialogInterface.OnShowListener {
    public final TextInputDialog dialog;

    public InputDialogShowListener(TextInputDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // Delay of 100 ms defers the work until the dialog window has finished showing.
        new Handler().postDelayed(new l0_2(this.dialog, 2), 100);
    }
}
