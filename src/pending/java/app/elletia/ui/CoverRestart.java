package app.elletia.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import androidx.compose.foundation.ScrollState;
import com.welvelix.thvideoplayer.model.MediaItemData;

/**
 * Replays CastImagesKt.Cover as a function of a Composer and an Integer changed value, reusing the
 * captured media item and scroll state.
 */
public final class CoverRestart implements Function2 {
    public final MediaItemData model;
    public final ScrollState state;

    public CoverRestart(MediaItemData model, ScrollState state, int changedFlags) {
        this.model = model;
        this.state = state;
    }

    @Override
    public Object invoke(Object composerObj, Object changedObj) {
        Composer composer = (Composer) composerObj;
        ((Integer) changedObj).getClass();
        // A fixed value goes through updateChangedFlags, so each replay uses the same changed
        // bits, independent of the constructor's flags.
        int changed = RecomposeScopeImplKt.updateChangedFlags(49);
        CastImagesKt.Cover(model, state, composer, changed);
        return Unit.INSTANCE;
    }
}
