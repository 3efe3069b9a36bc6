/*
 * Function2 with two behaviours chosen by kind. Kind 0 aligns a zero-sized item inside the given
 * space using the stored Alignment. Any other kind either renders the stored ComposeRoot through
 * ComposeInvoker or calls composer.l(), depending on the int argument.
 */
package ui.compose;

import androidx.compose.ui.Alignment;
import androidx.compose.runtime.Composer;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;
import render.ComposeInvoker;
import app.compose2.ComposeRoot;
import androidx.compose.ui.unit.LayoutDirection;
import unit.LongInput;
import unit.LongResult;

public final class ConditionalComposeLambda implements Function2 {
    public final int kind;
    public final Object source;

    public ConditionalComposeLambda(Object source, int kind) {
        this.kind = kind;
        this.source = source;
    }

    @Override
    public final Object invoke(Object arg1, Object arg2) {
        switch (this.kind) {
            case 0: {
                Alignment alignment = (Alignment) this.source;
                LongInput size = (LongInput) arg1;
                LayoutDirection direction = (LayoutDirection) arg2;
                // Aligning a zero-sized item gives the offset of the alignment point inside
                // size.packed. With the library's centre alignment, a 100 by 50 space yields 50,
                // 25.
                long result = alignment.align(0L, size.packed, direction);
                return new LongResult(result);
            }
            default: {
                ComposeRoot root = (ComposeRoot) this.source;
                Composer composer = (Composer) arg1;
                int bits = ((Integer) arg2).intValue();
                // Bit 0 of the int is passed as is, and the second argument is false only when the
                // low two bits equal 2: for example, 2 gives false and 3 gives true.
                if (composer.D(bits & 1, (bits & 3) != 2)) {
                    ComposeInvoker.render(root, composer, 0);
                } else {
                    composer.l();
                }
                return Unit.INSTANCE;
            }
        }
    }
}
