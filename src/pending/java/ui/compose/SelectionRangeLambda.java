/*
 * Placement callback that forwards the stored startIndex and endIndex as given, with no conversion
 * to pixels, to placeStart for the stored node.
 */
package ui.compose;

import kotlin.jvm.functions.Function1;
import kotlin.Unit;
import androidx.compose.ui.node.LayoutNode;

public final class SelectionRangeLambda implements Function1 {
    public final LayoutNode node;
    public final int startIndex;
    public final int endIndex;

    /**
     * Arguments come in start, end, node order, which differs from the field order.
     */
    public SelectionRangeLambda(int startIndex, int endIndex, LayoutNode node) {
        this.node = node;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
    }

    @Override
    public final Object invoke(Object scope) {
        LayoutNode.Scope layoutScope = (LayoutNode.Scope) scope;
        LayoutNode.Scope.placeStart(layoutScope, node, startIndex, endIndex);
        return Unit.INSTANCE;
    }
}
