/*
 * Dialog button handler that confirms a pending JavaScript prompt with the EditText's text. The
 * text is read at click time, so the user's last edit is the string the page's prompt call
 * returns.
 */
package app.ui;

import android.content.DialogInterface;
import android.webkit.JsPromptResult;
import android.widget.EditText;

public final class JsPromptConfirmListener implements DialogInterface.OnClickListener {
    public final JsPromptResult jsPromptResult;
    public final EditText editText;

    public JsPromptConfirmListener(JsPromptResult jsPromptResult, EditText editText) {
        this.jsPromptResult = jsPromptResult;
        this.editText = editText;
    }

    @Override
    public final void onClick(DialogInterface d, int i) {
        String value = this.editText.getText().toString();
        this.jsPromptResult.confirm(value);
    }
}
