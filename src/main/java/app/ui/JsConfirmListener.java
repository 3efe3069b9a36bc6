/*
 * Dialog button handler that confirms the pending JavaScript result; for a confirm dialog the
 * page's call then returns true.
 */
package app.ui;

import android.content.DialogInterface;
import android.webkit.JsResult;

public final class JsConfirmListener implements DialogInterface.OnClickListener {
    public final JsResult jsResult;

    public JsConfirmListener(JsResult jsResult) {
        this.jsResult = jsResult;
    }

    @Override
    public final void onClick(DialogInterface d, int i) {
        this.jsResult.confirm();
    }
}
