/*
 * Kotlin no-argument function choosing by its fixed kind: kind 0 returns
 * IptvFloatingPlayerHost.INSTANCE; any other kind returns L2.b().
 */
package app.suppliers;

import com.inmobi.media.L2;

import kotlin.jvm.functions.Function0;

public final class SwitchingSupplier implements Function0
{
    public final int kind;
    
    public SwitchingSupplier(final int kind) {
        this.kind = kind;
    }
    
    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0: {
                return IptvFloatingPlayerHost.INSTANCE;
            }
            default: {
                // L2.b() is called anew on each invocation; its result is not kept.
                return L2.b();
            }
        }
    }
}
