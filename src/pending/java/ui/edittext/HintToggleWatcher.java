/*
 * After each edit of a MaterialEditText whose q is true, calls k(false) on b(editText) when the
 * text goes from empty to non-empty, and i() when it goes back to empty.
 */
package ui.edittext;

import android.text.Editable;
import android.text.TextWatcher;

import com.rengwuxian.materialedittext.MaterialEditText;

public final class HintToggleWatcher implements TextWatcher {
    public final MaterialEditText editText;

    public HintToggleWatcher(MaterialEditText editText) {
        this.editText = editText;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        MaterialEditText materialEditText = this.editText;
        if (!materialEditText.q) {
            return;
        }
        if (s.length() == 0) {
            // N holds the last state seen, so edits that keep the text non-empty, such as typing a
            // second letter, make no call; only a change between empty and non-empty does.
            if (materialEditText.N) {
                materialEditText.N = false;
                MaterialEditText.b(materialEditText).i();
            }
        } else if (!materialEditText.N) {
            materialEditText.N = true;
            MaterialEditText.b(materialEditText).k(false);
        }
    }
}
