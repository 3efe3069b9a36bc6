/*
 * Compose restart lambda for the play/pause button. It holds the button's enabled flag, offset and
 * click callback. Each time Compose invokes it with a Composer, it calls
 * ChannelActionDialogKt.PlayPauseButton again with those values and returns Unit. The second
 * invoke argument is ignored.
 */
package app.iptv.ui;

import androidx.compose.runtime.Composer;

import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;

public final class ComposeFloatContent implements Function2 {
    public final boolean enabled;
    public final float offsetOverride;
    public final Function0 onPlayPause;

    public ComposeFloatContent(boolean enabled, float offsetOverride, Function0 onPlayPause, int changed) {
        this.enabled = enabled;
        this.offsetOverride = offsetOverride;
        this.onPlayPause = onPlayPause;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ChannelActionDialogKt.PlayPauseButton(
                this.enabled,
                this.offsetOverride,
                this.onPlayPause,
                composer,
                RecomposeScopeImplKt.updateChangedFlags(49));
        return Unit.INSTANCE;
    }
}
