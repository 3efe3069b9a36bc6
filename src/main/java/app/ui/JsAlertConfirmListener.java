/*
 * Dialog button handler that confirms the WebView's pending JavaScript dialog result, letting the
 * page's waiting alert call return.
 */
package app.ui;

import android.content.DialogInterface;
import android.webkit.JsResult;

public final class JsAlertConfirmListener implements DialogInterface.OnClickListener {
    public final JsResult jsResult;
    public JsAlertConfirmListener(JsResult jsResult) {
        this.jsResult = jsResult;
    }
    @Override
    public final void onClick(DialogInterface d, int i) {
        this.jsResult.confirm();
    }
}
