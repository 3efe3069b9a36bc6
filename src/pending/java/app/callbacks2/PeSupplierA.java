package app.callbacks2;

import com.inmobi.media.Pe;

import functions.Provider;

/**
 * Holds no state; each invoke returns the result of Pe.a().
 */
public final class PeSupplierA implements Provider {
    @Override
    public final Object invoke() {
        return Pe.a();
    }
}
