package app.iptv.ui;

import androidx.compose.runtime.Composer;

import app.compose.state.ChangedFlags;
import kotlin.jvm.functions.Function2;
import functions.Provider;
import kotlin.Unit;

/**
 * The changed value given to the constructor is not stored.
 */
public final class ComposeFloatContent implements Function2 {
    public final boolean enabled;
    public final float offsetOverride;
    public final Provider onPlayPause;

    public ComposeFloatContent(boolean enabled, float offsetOverride, Provider onPlayPause, int changed) {
        this.enabled = enabled;
        this.offsetOverride = offsetOverride;
        this.onPlayPause = onPlayPause;
    }

    /**
     * Every call passes normalize(49) to PlayPauseButton, whatever mask was given at construction.
     * The second argument is ignored.
     */
    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ChannelActionDialogKt.PlayPauseButton(
                this.enabled,
                this.offsetOverride,
                this.onPlayPause,
                composer,
                ChangedFlags.normalize(49));
        return Unit.INSTANCE;
    }
}
