package app.ui.listeners;

import android.view.KeyEvent;

import app.tasks.FloatValueCallback;

import floatingwindow.SyncDialogRunnable;
import floatingwindow.WebSheet;
import com.welvelix.common.AppContext;

/**
 * Receives the current subtitle sync offset and, 300 ms later, opens the sync dialog from the web sheet.
 */
public final class PlayerErrorCallback
        implements FloatValueCallback {

    public final Object target;

    public PlayerErrorCallback(KeyEvent.Callback callback) {
        this.target = callback;
    }

    @Override
    public final void onValueChanged(float f) {
        // The value change runs 300 ms later on the web sheet, not at once.
        AppContext.postDelayed(
                new SyncDialogRunnable((WebSheet) target, f),
                300L);
    }
}
