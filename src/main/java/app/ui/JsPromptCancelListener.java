/*
 * Dialog button handler that cancels a pending JavaScript prompt, so the page's prompt call
 * returns null and not any typed text.
 */
package app.ui;

import android.content.DialogInterface;
import android.webkit.JsPromptResult;

public final class JsPromptCancelListener implements DialogInterface.OnClickListener {
    public final JsPromptResult jsPromptResult;

    public JsPromptCancelListener(JsPromptResult jsPromptResult) {
        this.jsPromptResult = jsPromptResult;
    }

    @Override
    public final void onClick(DialogInterface d, int i) {
        this.jsPromptResult.cancel();
    }
}
