/*
 * Function1 with two behaviours chosen by kind. Kind 0 places the target node at its start or end
 * according to the stored ScrollConfig, converting both stored values to pixels through the
 * placement scope. Any other kind registers target with the stored StateChangeTracker and returns
 * a TrackedState pairing the two.
 */
package ui.compose;

import app.compose.state.ConnectionHolder;
import kotlin.jvm.functions.Function1;
import kotlin.Unit;
import androidx.compose.ui.node.LayoutNode;
import tracking.StateChangeTracker;
import tracking.TrackedState;

public final class ConditionalLambda implements Function1 {
    public final int kind;
    public final Object source;
    public final Object target;

    public ConditionalLambda(int kind, Object source, Object target) {
        this.kind = kind;
        this.source = source;
        this.target = target;
    }

    @Override
    public final Object invoke(Object scope) {
        switch (this.kind) {
            case 0: {
                ScrollConfig config = (ScrollConfig) this.source;
                LayoutNode node = (LayoutNode) this.target;
                LayoutNode.Scope layoutScope = (LayoutNode.Scope) scope;
                // Both branches pass the same two converted values; reversed only decides which
                // placement call receives them.
                if (config.reversed) {
                    LayoutNode.Scope.placeEnd(layoutScope, node, layoutScope.toPx(config.startValue), layoutScope.toPx(config.endValue));
                } else {
                    LayoutNode.Scope.placeStart(layoutScope, node, layoutScope.toPx(config.startValue), layoutScope.toPx(config.endValue));
                }
                return Unit.INSTANCE;
            }
            default: {
                StateChangeTracker tracker = (StateChangeTracker) this.source;
                ConnectionHolder holder = (ConnectionHolder) scope;
                // Each call adds target to tracker.items again before the pairing is returned.
                tracker.items.add(this.target);
                return new TrackedState(tracker, this.target);
            }
        }
    }
}
