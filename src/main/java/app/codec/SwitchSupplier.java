/*
 * Kotlin no-argument function whose result depends on the kind fixed at construction; kind 0
 * yields a fresh ArrayList.
 */
package app.codec;

import kotlin.jvm.functions.Function0;

import java.util.ArrayList;

public final class SwitchSupplier implements Function0
{
    public final int kind;
    
    public SwitchSupplier(final int kind) {
        this.kind = kind;
    }
    
    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0: {
                return new ArrayList();
            }
            // Every kind other than 0 returns null, so callers must handle a null result.
            default: {
                return null;
            }
        }
    }
}
