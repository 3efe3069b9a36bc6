/*
 * Dialog button listener that cancels the pending HTTP authentication request on its
 * HttpAuthHandler, whichever button fired it.
 */
package app.ui;

import android.content.DialogInterface;
import android.webkit.HttpAuthHandler;

public final class HttpAuthCancelClickListener implements DialogInterface.OnClickListener {
    public final HttpAuthHandler handler;

    public HttpAuthCancelClickListener(HttpAuthHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        handler.cancel();
    }
}
