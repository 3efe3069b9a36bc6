package app.callbacks2;

import com.inmobi.media.pi_2;

import functions.Provider;

/**
 * Stateless provider; each invoke returns whatever pi_2.f() returns, unchanged.
 */
public final class PiFactorySupplier implements Provider {
    @Override
    public final Object invoke() {
        return pi_2.f();
    }
}
