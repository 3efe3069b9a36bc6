/*
 * Function1 converter selected by kind. Kinds 0 and 1 only check the argument's type and return
 * Unit. Kind 2 builds an Offset from a FloatPair. Any other kind wraps a FloatValue in a Dp.
 */
package ui.compose;

import floats.FloatPair;
import floats.FloatValue;
import kotlin.jvm.functions.Function1;
import androidx.compose.ui.geometry.Offset;
import kotlin.Unit;
import androidx.compose.ui.node.LayoutNode;
import androidx.compose.ui.unit.Dp;

public final class ConversionLambda implements Function1 {
    public final int kind;

    public ConversionLambda(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object value) {
        switch (this.kind) {
            case 0: {
                LayoutNode.Scope scope = (LayoutNode.Scope) value;
                return Unit.INSTANCE;
            }
            case 1: {
                ((Boolean) value).booleanValue();
                return Unit.INSTANCE;
            }
            case 2: {
                FloatPair pair = (FloatPair) value;
                float x = pair.x;
                float y = pair.y;
                // x's raw bits go into the high half and y's into the low half. Masking y stops
                // its sign bit from spreading over x: for example, y = -1.0f has bits 0xBF800000,
                // which would otherwise fill the top 32 bits.
                long combined = (long) Float.floatToRawIntBits(x) << 32
                        | Float.floatToRawIntBits(y) & 0xFFFFFFFFL;
                return new Offset(combined);
            }
            default: {
                FloatValue fv = (FloatValue) value;
                float v = fv.value;
                return new Dp(v);
            }
        }
    }
}
