/*
 * Function2 positioner that aligns horizontally only. It reads the width from the high 32 bits of
 * the packed size, asks the aligner for an x within that width, and returns x in the high half
 * with y 0.
 */
package ui.compose;

import androidx.compose.ui.Alignment;
import kotlin.jvm.functions.Function2;
import androidx.compose.ui.unit.LayoutDirection;
import unit.LongInput;
import unit.LongResult;

public final class PositionLambda implements Function2 {
    public final Alignment.Aligner aligner;

    public PositionLambda(Alignment.Aligner aligner) {
        this.aligner = aligner;
    }

    @Override
    public final Object invoke(Object sizeInput, Object direction) {
        LongInput input = (LongInput) sizeInput;
        LayoutDirection dir = (LayoutDirection) direction;
        // The low 32 bits of the input are never read.
        int width = (int) (input.packed >> 32);
        int x = aligner.align(0, width, dir);
        long coords = ((long) x << 32) | 0 & 0xFFFFFFFFL;
        LongResult result = new LongResult(coords);
        return result;
    }
}
