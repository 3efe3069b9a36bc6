/*
 * Function1 whose stored source is read by kind. Kind 0 places the source node through placeEnd
 * with both values 0. Any other kind calls the stored Function0 and returns its result as an
 * Offset.
 */
package ui.compose;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function0;
import androidx.compose.ui.geometry.Offset;
import kotlin.Unit;
import androidx.compose.ui.node.LayoutNode;
import androidx.compose.ui.unit.Density;

public final class KindedSourceLambda implements Function1 {
    public final int kind;
    public final Object source;

    public KindedSourceLambda(Object source, int kind) {
        this.kind = kind;
        this.source = source;
    }

    @Override
    public final Object invoke(Object scope) {
        switch (this.kind) {
            case 0: {
                LayoutNode node = (LayoutNode) this.source;
                LayoutNode.Scope.placeEnd((LayoutNode.Scope) scope, node, 0, 0);
                return Unit.INSTANCE;
            }
            default: {
                Function0 provider = (Function0) this.source;
                Density density = (Density) scope;
                // The argument must be a Density, and the provider must return an Offset, or the
                // casts throw.
                return (Offset) provider.invoke();
            }
        }
    }
}
