/*
 * Compose restart lambda for PlayerBackground. It holds the nine values that composable takes and
 * calls it again with them on each invoke with a Composer. The stored changed bits get bit 1
 * forced on and are normalized before the call, while defaults is passed through unchanged. The
 * second invoke argument is ignored.
 */
package app.iptv.ui;

import androidx.compose.runtime.Composer;

import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function0;
import graphics.Shape;
import kotlin.Unit;
import androidx.compose.foundation.ScrollState;

public final class ComposeSizedContent implements Function2 {
    public final int type;
    public final Function0 action;
    public final float value;
    public final float size;
    public final Shape shape;
    public final long color;
    public final ScrollState scrollState;
    public final int changed;
    public final int defaults;

    /**
     * The constructor's parameter order differs from the field order, so callers must follow this
     * signature and not the field layout.
     */
    public ComposeSizedContent(float value, float size, int type, int changed,
                        int defaults, long color, ScrollState scrollState, Shape shape,
                        Function0 action) {
        this.type = type;
        this.action = action;
        this.value = value;
        this.size = size;
        this.shape = shape;
        this.color = color;
        this.scrollState = scrollState;
        this.changed = changed;
        this.defaults = defaults;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        // OR-ing in 1 sets the lowest bit: a stored 6 becomes 7 before normalization, and a stored
        // 7 stays 7.
        int normalized = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
        // The arguments must follow PlayerBackground's signature exactly, with the composer placed
        // between color and scrollState.
        ChannelActionDialogKt.PlayerBackground(
                this.value,
                this.size,
                this.type,
                normalized,
                this.defaults,
                this.color,
                composer,
                this.scrollState,
                this.shape,
                this.action);
        return Unit.INSTANCE;
    }
}
