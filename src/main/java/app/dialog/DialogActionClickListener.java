/*
 * Dismisses a dialog on click, with action choosing the target's type: 0 casts it to
 * RenameDialogFragment, any other value to AudioPlaySpeedBottomSheetView.
 */
package app.dialog;

import android.view.View;

import com.welvelix.thvideoplayer.ui.view.AudioPlaySpeedBottomSheetView;

public final class DialogActionClickListener implements View.OnClickListener {

    public final int action;
    public final Object target;

    public DialogActionClickListener(Object target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        // A target of the wrong type for its action throws ClassCastException on click.
        switch (action) {
            case 0:
                ((RenameDialogFragment) target).dismiss();
                break;
            default:
                ((AudioPlaySpeedBottomSheetView) target).dismiss();

        }
    }
}
