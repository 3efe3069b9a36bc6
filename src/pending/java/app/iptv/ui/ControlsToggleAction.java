/*
 * Callback that flips a controls-visibility state, but only when enabled is false. When enabled is
 * true, invoking it changes nothing.
 */
package app.iptv.ui;

import androidx.compose.runtime.MutableState;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;

public final class ControlsToggleAction implements Function0 {
    public final boolean enabled;
    public final MutableState visibilityState;

    public ControlsToggleAction(boolean enabled, MutableState visibilityState) {
        this.enabled = enabled;
        this.visibilityState = visibilityState;
    }

    @Override
    public final Object invoke() {
        if (!this.enabled) {
            MutableState state = this.visibilityState;
            // The new value is the negation of the current one as read through isControlsVisible,
            // so each call toggles it: visible becomes hidden, and hidden becomes visible.
            state.setValue(!ChannelActionDialogKt.isControlsVisible(state));
        }
        return Unit.INSTANCE;
    }
}
