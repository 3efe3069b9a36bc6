package app.compose.state;

import androidx.compose.runtime.Composer;

import kotlin.Unit;

import kotlin.jvm.functions.Function2;

public final class CheckedContentBody implements Function2 {
    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        // 3 picks bits 0 and 1, so the test below is false only when they equal 2.
        int intValue = ((Integer) obj2).intValue();
        // Emits nothing; only skips the group when it need not run.
        if (!composer.D(intValue & 1, (intValue & 3) != 2)) {
            composer.l();
        }
        return Unit.INSTANCE;
    }
}
