package app.elletia.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import androidx.compose.foundation.ScrollState;
import com.welvelix.thvideoplayer.model.MediaItemData;

/**
 * Replays CastImagesKt.CoverImage as a function of a Composer and an Integer changed value,
 * reusing the captured media item, scroll state and enabled flag.
 */
public final class CoverImageRestart implements Function2 {
    public final MediaItemData model;
    public final ScrollState state;
    public final boolean enabled;

    public CoverImageRestart(MediaItemData model, ScrollState state, boolean enabled, int changedFlags) {
        this.model = model;
        this.state = state;
        this.enabled = enabled;
    }

    @Override
    public Object invoke(Object composerObj, Object changedObj) {
        Composer composer = (Composer) composerObj;
        ((Integer) changedObj).getClass();
        // A fixed value goes through updateChangedFlags here, so each replay passes the same
        // changed bits regardless of the flags handed to the constructor.
        int changed = RecomposeScopeImplKt.updateChangedFlags(385);
        CastImagesKt.CoverImage(model, state, enabled, composer, changed);
        return Unit.INSTANCE;
    }
}
