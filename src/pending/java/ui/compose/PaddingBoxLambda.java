/*
 * Inspector callback that writes the four stored edge values, each wrapped as a Dp, into the
 * InspectorInfo's properties under "start", "top", "end" and "bottom".
 */
package ui.compose;

import kotlin.jvm.functions.Function1;
import androidx.compose.ui.platform.InspectorInfo;
import inspect.PlaybackToolsSection;
import kotlin.Unit;
import androidx.compose.ui.unit.Dp;

public final class PaddingBoxLambda implements Function1 {
    public final float start;
    public final float top;
    public final float end;
    public final float bottom;

    public PaddingBoxLambda(float start, float top, float end, float bottom) {
        this.start = start;
        this.top = top;
        this.end = end;
        this.bottom = bottom;
    }

    @Override
    public final Object invoke(Object scope) {
        InspectorInfo info = (InspectorInfo) scope;
        // Dereferences the argument so that a null InspectorInfo throws before anything is
        // recorded.
        info.getClass();
        PlaybackToolsSection props = info.properties;
        props.set(new Dp(start), "start");
        props.set(new Dp(top), "top");
        props.set(new Dp(end), "end");
        props.set(new Dp(bottom), "bottom");
        return Unit.INSTANCE;
    }
}
