package app.ui.listeners;

import android.view.KeyEvent;

import com.welvelix.common.ui.view.dialpad.DialPadView;

import floatingwindow.ValueChangeRunnable;
import floatingwindow.WebSheet;
import com.welvelix.common.AppContext;

/**
 * Value listener of the subtitle sync dial: each change is passed on to the web sheet.
 */
public final class PlayerErrorCallback
        implements DialPadView.OnValueListener {

    public final Object target;

    public PlayerErrorCallback(KeyEvent.Callback callback) {
        this.target = callback;
    }

    @Override
    public final void onValueChanged(float f) {
        // The value change runs 300 ms later on the web sheet, not at once.
        AppContext.postDelayed(
                new ValueChangeRunnable((WebSheet) target, f),
                300L);
    }
}
