/*
 * Receives the string result of a WebView JavaScript evaluation. It posts a UiUpdateTask with the
 * browser fragment, that value and the constant 3 through AppContext.
 */
package app.ui2;

import android.webkit.ValueCallback;

import com.welvelix.thcommon_newsui.ui.dialog.UiUpdateTask;

import com.welvelix.common.AppContext;
import app.logging.Logger2;

public final class JsValueCallback implements ValueCallback<String> {
    public final BrowserFragment owner;

    public JsValueCallback(final BrowserFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onReceiveValue(String value) {
        Logger2 logger = BrowserFragment.LOG;
        UiUpdateTask task = new UiUpdateTask(owner, value, 3);
        AppContext.post(task);
    }
}
