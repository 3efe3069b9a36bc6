/*
 * Click listener that only dismisses the rename dialog fragment it was given.
 */
package app.dialog;

import android.view.View;

public final class DismissClickListener3 implements View.OnClickListener{

    public final EditNameDialogFragment dialog;

    public DismissClickListener3(EditNameDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
