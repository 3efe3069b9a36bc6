/*
 * Replays CastImagesKt.ClickableCover as a function of a Composer and an Integer changed value,
 * reusing the media item, scroll state and click callback captured at construction.
 */
package app.elletia.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import androidx.compose.foundation.ScrollState;
import com.welvelix.thvideoplayer.model.MediaItemData;

public final class ClickableCoverRestart implements Function2 {
    public final MediaItemData model;
    public final ScrollState state;
    /**
     * Handed through unchanged as the cover's callback argument on every replay.
     */
    public final Function1 callback;

    public ClickableCoverRestart(MediaItemData model, ScrollState state, Function1 callback, int changedFlags) {
        this.model = model;
        this.state = state;
        this.callback = callback;
    }

    @Override
    public Object invoke(Object composerObj, Object changedObj) {
        Composer composer = (Composer) composerObj;
        ((Integer) changedObj).getClass();
        // A fixed value, not any flags given to the constructor, goes through updateChangedFlags,
        // so every replay passes the same changed bits whatever the caller's were.
        int changed = RecomposeScopeImplKt.updateChangedFlags(49);
        CastImagesKt.ClickableCover(model, state, callback, composer, changed);
        return Unit.INSTANCE;
    }
}
