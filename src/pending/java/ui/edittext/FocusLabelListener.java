/*
 * Focus listener for a MaterialEditText. When both its q and r fields are true, it calls k(false)
 * on c(editText) when focus is gained and i() when it is lost. It then forwards the event to v0 if
 * v0 is not null.
 */
package ui.edittext;

import android.view.View;

import com.rengwuxian.materialedittext.MaterialEditText;

public final class FocusLabelListener implements View.OnFocusChangeListener {
    public final MaterialEditText editText;

    public FocusLabelListener(MaterialEditText editText) {
        this.editText = editText;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        MaterialEditText materialEditText = this.editText;
        if (materialEditText.q && materialEditText.r) {
            if (hasFocus) {
                MaterialEditText.c(materialEditText).k(false);
            } else {
                MaterialEditText.c(materialEditText).i();
            }
        }
        if (materialEditText.v0 != null) {
            materialEditText.v0.onFocusChange(view, hasFocus);
        }
    }
}
