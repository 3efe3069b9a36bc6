/*
 * Text watcher that applies one fixed background tint to its EditText on every text change,
 * including when the text becomes empty; the before and after callbacks do nothing.
 */
package floatingwindow;

import android.content.res.ColorStateList;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public final class TintTextWatcher implements TextWatcher {

    public final EditText editText;
    public final ColorStateList tint;

    public TintTextWatcher(EditText editText, ColorStateList tint) {
        this.editText = editText;
        this.tint = tint;
    }

    @Override
    public void afterTextChanged(Editable s) {
        
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The tint is set again on each change, not just once, so it overrides any tint set on the
        // field between edits.
        this.editText.setBackgroundTintList(this.tint);
    }
}
