/*
 * Dialog button handler that resolves the WebView's pending JavaScript dialog with cancel, so the
 * page sees the dialog dismissed.
 */
package app.ui;

import android.content.DialogInterface;
import android.webkit.JsResult;

public final class JsAlertCancelListener implements DialogInterface.OnClickListener {
    public final JsResult jsResult;
    public JsAlertCancelListener(JsResult jsResult) {
        this.jsResult = jsResult;
    }
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.jsResult.cancel();
    }
}
