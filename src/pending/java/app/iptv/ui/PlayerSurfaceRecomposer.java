/*
 * Compose restart lambda for the player surface. It holds every argument renderPlayerSurface
 * takes: the live playback session, the playback state, a description string, four flags, seven
 * no-argument callbacks, a selection callback, two more callbacks and a scroll state, plus three
 * changed-flag words. Each invoke with a Composer redraws the surface by calling
 * renderPlayerSurface with the same values in the same order, then returns Unit. The second invoke
 * argument is ignored.
 */
package app.iptv.ui;

import androidx.compose.runtime.Composer;

import androidx.compose.runtime.RecomposeScopeImplKt;
import app.iptv.player.IptvLivePlaybackSession;
import app.view.callback.PlaybackState;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;
import androidx.compose.foundation.ScrollState;

public final class PlayerSurfaceRecomposer implements Function2 {
    public final IptvLivePlaybackSession state;
    public final PlaybackState config;
    public final String description;
    public final boolean flag1;
    public final boolean flag2;
    public final boolean flag3;
    public final Function0 primary;
    public final Function0 secondary;
    public final Function0 tertiary;
    public final Function0 quaternary;
    public final Function0 quinary;
    public final Function0 senary;
    public final Function0 septenary;
    public final boolean flag4;
    public final Function1 selection;
    public final Function0 action2;
    public final Function0 action3;
    public final ScrollState scrollState;
    /**
     * The three changed words are treated differently at the call. The first gets bit 1 forced on
     * and is normalized, the second is only normalized, and the third is passed on unchanged.
     */
    public final int changed;
    public final int changed1;
    public final int changed2;

    public PlayerSurfaceRecomposer(IptvLivePlaybackSession state, PlaybackState config, String description, boolean flag1, boolean flag2, boolean flag3,
                            Function0 primary, Function0 secondary, Function0 tertiary, Function0 quaternary, Function0 quinary, Function0 senary,
                            Function0 septenary, boolean flag4, Function1 selection, Function0 action2, Function0 action3,
                            ScrollState scrollState, int changed, int changed1, int changed2) {
        this.state = state;
        this.config = config;
        this.description = description;
        this.flag1 = flag1;
        this.flag2 = flag2;
        this.flag3 = flag3;
        this.primary = primary;
        this.secondary = secondary;
        this.tertiary = tertiary;
        this.quaternary = quaternary;
        this.quinary = quinary;
        this.senary = senary;
        this.septenary = septenary;
        this.flag4 = flag4;
        this.selection = selection;
        this.action2 = action2;
        this.action3 = action3;
        this.scrollState = scrollState;
        this.changed = changed;
        this.changed1 = changed1;
        this.changed2 = changed2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        // The arguments must match renderPlayerSurface's parameter order exactly; the composer
        // goes after scrollState and before the three flag words.
        ChannelActionDialogKt.renderPlayerSurface(
                this.state,
                this.config,
                this.description,
                this.flag1,
                this.flag2,
                this.flag3,
                this.primary,
                this.secondary,
                this.tertiary,
                this.quaternary,
                this.quinary,
                this.senary,
                this.septenary,
                this.flag4,
                this.selection,
                this.action2,
                this.action3,
                this.scrollState,
                composer,
                RecomposeScopeImplKt.updateChangedFlags(this.changed | 1),
                RecomposeScopeImplKt.updateChangedFlags(this.changed1),
                this.changed2);
        return Unit.INSTANCE;
    }
}
