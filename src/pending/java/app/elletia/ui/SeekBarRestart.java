package app.elletia.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import androidx.compose.foundation.ScrollState;

/**
 * Replays a SeekBar call as a function of a Composer and an Integer changed value, reusing the
 * captured start and end times in milliseconds, enabled flag, change callback and scroll state.
 */
public final class SeekBarRestart implements Function2 {
    /**
     * startMs and endMs are passed to SeekBar as given.
     */
    public final long startMs;
    public final long endMs;
    public final boolean enabled;
    public final Function1 onChange;
    public final ScrollState state;

    public SeekBarRestart(long startMs, long endMs, boolean enabled, Function1 onChange, ScrollState state, int changedFlags) {
        this.startMs = startMs;
        this.endMs = endMs;
        this.enabled = enabled;
        this.onChange = onChange;
        this.state = state;
    }

    @Override
    public Object invoke(Object composerObj, Object changedObj) {
        Composer composer = (Composer) composerObj;
        ((Integer) changedObj).getClass();
        // The same fixed value goes through updateChangedFlags on each replay, whatever flags
        // reach the constructor.
        int changed = RecomposeScopeImplKt.updateChangedFlags(1);
        ElleTiaScreenKt.SeekBar(startMs, endMs, enabled, onChange, state, composer, changed);
        return Unit.INSTANCE;
    }
}
