/*
 * Function1 with three behaviours chosen by kind. Kind 0 places the stored layout node at the
 * start of the line for the current layout direction. Kind 1 hands the stored Pc and the argument
 * to Pc.g. Any other kind runs the stored holder's converter on the packed value of a ParamHolder.
 */
package ui.compose;

import com.inmobi.ads.InMobiNative;
import com.inmobi.media.Pc;

import kotlin.jvm.functions.Function1;
import input.ExtrasHolder;
import kotlin.Unit;
import androidx.compose.ui.node.LayoutNode;
import position.ParamHolder;
import androidx.compose.ui.unit.LayoutDirection;
import unit.LongResult;

public final class MixedLambda implements Function1 {
    public final int kind;
    public final Object source;

    public MixedLambda(Object source, int kind) {
        this.kind = kind;
        this.source = source;
    }

    @Override
    public final Object invoke(Object scope) {
        switch (this.kind) {
            case 0: {
                LayoutNode node = (LayoutNode) this.source;
                LayoutNode.Scope layoutScope = (LayoutNode.Scope) scope;
                // Left-to-right layouts and a zero available width both place the node at 0, 0;
                // only a right-to-left layout with some width goes through the mirrored branch.
                if (layoutScope.layoutDirection() == LayoutDirection.Ltr || layoutScope.maxWidth() == 0) {
                    LayoutNode.Scope.prepare(layoutScope, node);
                    node.placeWithLayer(LongResult.of(0L, node.density), 0.0f, null);
                } else {
                    // Right-to-left: the x position is measured from the end of the available width.
                    int width = layoutScope.maxWidth() - node.leftOffset;
                    // Example: a maxWidth of 400 and a leftOffset of 100 give x 300, packed into
                    // the high 32 bits, with y fixed at 0 in the low bits.
                    int packed = (int) 0L;
                    LayoutNode.Scope.prepare(layoutScope, node);
                    long position = packed & 0xFFFFFFFFL | (long) (width - packed) << 32;
                    node.placeWithLayer(LongResult.of(position, node.density), 0.0f, null);
                }
                return Unit.INSTANCE;
            }
            case 1: {
                Pc pc = (Pc) this.source;
                InMobiNative native_ = (InMobiNative) scope;
                return Pc.g(pc, native_);
            }
            default: {
                ExtrasHolder holder = (ExtrasHolder) this.source;
                ParamHolder param = (ParamHolder) scope;
                return holder.converter.convert(param.packed);
            }
        }
    }
}
