/*
 * Kotlin no-argument function that always returns the shared PlaybackStateValue.INSTANCE.
 */
package app.suppliers;

import kotlin.jvm.functions.Function0;

public final class SecondConstantSupplier implements Function0
{
    @Override
    public final Object invoke() {
        return PlaybackStateValue.INSTANCE;
    }
}
