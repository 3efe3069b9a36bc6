/*
 * Kotlin no-argument function returning a new, empty ArrayList on every call.
 */
package app.codec;

import kotlin.jvm.functions.Function0;

import java.util.ArrayList;

public final class ArrayListSupplier implements Function0
{
    @Override
    public final Object invoke() {
        return new ArrayList();
    }
}
