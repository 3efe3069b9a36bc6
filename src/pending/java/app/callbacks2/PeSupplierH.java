package app.callbacks2;

import com.inmobi.media.Pe;

import functions.Provider;

/**
 * Holds no state; each invoke returns the result of Pe.h().
 */
public final class PeSupplierH implements Provider {
    @Override
    public final Object invoke() {
        return Pe.h();
    }
}
