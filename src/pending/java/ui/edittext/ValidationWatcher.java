/*
 * After each edit, calls e() on the MaterialEditText and clears its error when T is false. It then
 * requests a redraw with postInvalidate, which may be called from any thread.
 */
package ui.edittext;

import android.text.Editable;
import android.text.TextWatcher;

import com.rengwuxian.materialedittext.MaterialEditText;

public final class ValidationWatcher implements TextWatcher {
    public final MaterialEditText editText;

    public ValidationWatcher(MaterialEditText editText) {
        this.editText = editText;
    }

    @Override
    public void afterTextChanged(Editable s) {
        int i = MaterialEditText.w0;
        this.editText.e();
        if (this.editText.T) {
            this.editText.getClass();
        } else {
            this.editText.setError(null);
        }
        // The redraw is requested in both branches, so a cleared error is gone on the next frame.
        this.editText.postInvalidate();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
