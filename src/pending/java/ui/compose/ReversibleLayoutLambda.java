/*
 * Placement callback that reads FlexConfig each time it runs. With reversed set, it places the
 * node through placeEnd, and otherwise through placeStart, passing startValue and endValue
 * converted to pixels by the scope.
 */
package ui.compose;

import kotlin.jvm.functions.Function1;
import kotlin.Unit;
import androidx.compose.ui.node.LayoutNode;

public final class ReversibleLayoutLambda implements Function1 {
    public final FlexConfig config;
    public final LayoutNode node;

    public ReversibleLayoutLambda(FlexConfig config, LayoutNode node) {
        this.config = config;
        this.node = node;
    }

    @Override
    public final Object invoke(Object scope) {
        LayoutNode.Scope layoutScope = (LayoutNode.Scope) scope;
        FlexConfig cfg = this.config;
        // Both branches convert the same two values; only the placement call differs.
        if (cfg.reversed) {
            LayoutNode.Scope.placeEnd(layoutScope, node, layoutScope.toPx(cfg.startValue), layoutScope.toPx(cfg.endValue));
        } else {
            LayoutNode.Scope.placeStart(layoutScope, node, layoutScope.toPx(cfg.startValue), layoutScope.toPx(cfg.endValue));
        }
        return Unit.INSTANCE;
    }
}
