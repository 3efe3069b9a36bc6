package app.callbacks2;

import com.inmobi.media.E0;

import functions.Provider;

/**
 * Holds no state; each invoke returns the result of E0.a().
 */
public final class E0ASupplier implements Provider {
    @Override
    public final Object invoke() {
        return E0.a();
    }
}
