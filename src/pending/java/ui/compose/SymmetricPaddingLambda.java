/*
 * Inspector callback that records the stored horizontal and vertical amounts, each wrapped as a
 * Dp, under the property names "horizontal" and "vertical".
 */
package ui.compose;

import kotlin.jvm.functions.Function1;
import androidx.compose.ui.platform.InspectorInfo;
import inspect.PlaybackToolsSection;
import kotlin.Unit;
import androidx.compose.ui.unit.Dp;

public final class SymmetricPaddingLambda implements Function1 {
    public final float horizontal;
    public final float vertical;

    public SymmetricPaddingLambda(float horizontal, float vertical) {
        this.horizontal = horizontal;
        this.vertical = vertical;
    }

    @Override
    public final Object invoke(Object scope) {
        InspectorInfo info = (InspectorInfo) scope;
        // getClass dereferences the argument, so a null InspectorInfo throws before either
        // property is written.
        info.getClass();
        PlaybackToolsSection props = info.properties;
        props.set(new Dp(horizontal), "horizontal");
        props.set(new Dp(vertical), "vertical");
        return Unit.INSTANCE;
    }
}
