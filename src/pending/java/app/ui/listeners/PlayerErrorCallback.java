package app.ui.listeners;

import android.view.KeyEvent;

import com.welvelix.common.ui.view.dialpad.DialPadView;

import app.iptv.player.PlayerEventListener;
import com.welvelix.thvideoplayer.ui.presenter.ProgressCallback;
import events.ListenerSet;
import floatingwindow.ValueChangeRunnable;
import floatingwindow.WebSheet;
import player.ProgressResult;
import com.welvelix.common.AppContext;

/**
 * One object serves three callback roles. Each role casts the target to its own type, so it must
 * be built with the matching constructor.
 */
public final class PlayerErrorCallback
        implements DialPadView.OnValueListener, ListenerSet.ValueListener, ProgressCallback {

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

    @Override
    public final void invoke(Object listener) {
        // Only valid when built with the ProgressResult constructor.
        ProgressResult result = (ProgressResult) target;
        ((PlayerEventListener) listener).onPlayerError(result);
    }

    // The event info is not kept; only the error is delivered to listeners.
    public PlayerErrorCallback(PlayerEventListener.EventInfo eventInfo, ProgressResult result) {
        this.target = result;
    }
}
