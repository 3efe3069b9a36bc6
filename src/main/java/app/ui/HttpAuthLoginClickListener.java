/*
 * Dialog button listener that answers an HTTP authentication request with the typed credentials.
 */
package app.ui;

import android.content.DialogInterface;
import android.webkit.HttpAuthHandler;
import android.widget.EditText;

public final class HttpAuthLoginClickListener implements DialogInterface.OnClickListener {
    public final EditText passwordView;
    public final HttpAuthHandler handler;
    public final EditText usernameView;

    public HttpAuthLoginClickListener(HttpAuthHandler handler, EditText usernameView, EditText passwordView) {
        this.handler = handler;
        this.usernameView = usernameView;
        this.passwordView = passwordView;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // Both fields are read at click time, so the latest typed text is sent; empty fields send
        // empty strings.
        handler.proceed(usernameView.getText().toString(), passwordView.getText().toString());
    }
}
