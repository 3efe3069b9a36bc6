/*
 * Places a node through a configurable positioner. The distances from the node's current offsets
 * to x and y are packed into one long and handed, with the layout direction, to config.positioner.
 * The packed result is then used as the placement position.
 */
package ui.compose;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;
import layout.LayoutDensity;
import androidx.compose.ui.node.LayoutNode;
import androidx.compose.ui.unit.LayoutDirection;
import unit.LongInput;
import unit.LongResult;

public final class PlacementLambda implements Function1 {
    public final PlacementConfig config;
    public final int x;
    public final LayoutNode node;
    public final int y;
    public final LayoutDensity density;

    public PlacementLambda(PlacementConfig config, int x, LayoutNode node, int y, LayoutDensity density) {
        this.config = config;
        this.x = x;
        this.node = node;
        this.y = y;
        this.density = density;
    }

    @Override
    public final Object invoke(Object scope) {
        LayoutNode.Scope layoutScope = (LayoutNode.Scope) scope;
        Function2 positioner = config.positioner;
        int node_x = node.leftOffset;
        int dx = x - node_x;
        int node_y = node.topOffset;
        int dy = y - node_y;
        // Example: x 50 with leftOffset 20, and y 10 with topOffset 40, give dx 30 and dy -30.
        // Masking dy keeps its sign bits out of dx.
        long offset = ((long) dx << 32) | (dy & 0xFFFFFFFFL);
        LongInput input = new LongInput(offset);
        LayoutDirection direction = density.getLayoutDirection();
        // The positioner must return a LongResult, or the cast throws.
        LongResult result = (LongResult) positioner.invoke(input, direction);
        LayoutNode.Scope.placeAt(layoutScope, node, result.packed);
        return Unit.INSTANCE;
    }
}
