/*
 * Inspector callback that records the stored x and y, each wrapped as a Dp, under the property
 * names "x" and "y".
 */
package ui.compose;

import kotlin.jvm.functions.Function1;
import androidx.compose.ui.platform.InspectorInfo;
import inspect.PlaybackToolsSection;
import kotlin.Unit;
import androidx.compose.ui.unit.Dp;

public final class PositionXYLambda implements Function1 {
    public final float x;
    public final float y;

    public PositionXYLambda(float x, float y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public final Object invoke(Object scope) {
        InspectorInfo info = (InspectorInfo) scope;
        // Dereferences the argument so that a null InspectorInfo throws before either value is
        // written.
        info.getClass();
        PlaybackToolsSection props = info.properties;
        props.set(new Dp(x), "x");
        props.set(new Dp(y), "y");
        return Unit.INSTANCE;
    }
}
