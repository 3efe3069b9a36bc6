/*
 * Forwards a view click to the builder's positive-button listener, if set, passing the held
 * dialog.
 */
package app.dialog3;

import android.content.DialogInterface;
import android.view.View;

import com.welvelix.common.ui.dialog.ThinkDialogFragment;

public final class ButtonClickListener implements View.OnClickListener {
    public final ThinkDialogFragment.Builder builder;
    public final DialogInterface dialog;

    public ButtonClickListener(ThinkDialogFragment.Builder builder, DialogInterface dialogInterface) {
        this.builder = builder;
        this.dialog = dialogInterface;
    }

    @Override
    public final void onClick(View view) {
        // Read on each click, so a listener set after construction still applies.
        DialogInterface.OnClickListener onClickListener = this.builder.positiveButtonListener;
        if (onClickListener != null) {
            // -1 is DialogInterface.BUTTON_POSITIVE.
            onClickListener.onClick(this.dialog, -1);
        }
    }
}
