/*
 * Function1 chosen by kind. Kind 0 accepts a placement scope and returns Unit. Any other kind
 * turns an IntrinsicScope into a horizontal IntOffset, or into null when the scope reports no
 * position.
 */
package ui.compose;

import kotlin.jvm.functions.Function1;
import intrinsic.IntrinsicScope;
import kotlin.Unit;
import androidx.compose.ui.node.LayoutNode;
import position.IntOffset;
import timing.DurationTarget;

public final class DualKindLambda implements Function1 {
    public final int kind;

    public DualKindLambda(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object scope) {
        switch (this.kind) {
            case 0: {
                LayoutNode.Scope layoutScope = (LayoutNode.Scope) scope;
                return Unit.INSTANCE;
            }
            default: {
                IntrinsicScope intrinsicScope = (IntrinsicScope) scope;
                Number width = intrinsicScope.getPosition();
                IntOffset result;
                // A null position yields null rather than an offset, so callers must accept a
                // missing result.
                if (width != null) {
                    int w = width.intValue();
                    long size = intrinsicScope.size;
                    int target = DurationTarget.defaultValue;
                    // The low 32 bits of the packed size hold the extent the offset is measured from.
                    result = new IntOffset((int) (size & 0xFFFFFFFFL) - w, 0);
                } else {
                    result = null;
                }
                return result;
            }
        }
    }
}
