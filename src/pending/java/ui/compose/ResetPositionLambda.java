/*
 * Placement callback that always passes 0 and 0 to placeEnd for the stored node; the argument must
 * be a LayoutNode.Scope.
 */
package ui.compose;

import kotlin.jvm.functions.Function1;
import kotlin.Unit;
import androidx.compose.ui.node.LayoutNode;

public final class ResetPositionLambda implements Function1 {
    public final LayoutNode node;

    public ResetPositionLambda(LayoutNode node) {
        this.node = node;
    }

    @Override
    public final Object invoke(Object scope) {
        LayoutNode.Scope layoutScope = (LayoutNode.Scope) scope;
        LayoutNode.Scope.placeEnd(layoutScope, node, 0, 0);
        return Unit.INSTANCE;
    }
}
