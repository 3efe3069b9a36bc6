package app.callbacks2;

import com.inmobi.media.pi_2;

import functions.Provider;

/**
 * Holds no state; each invoke returns the result of pi_2.y().
 */
public final class PiYSupplier implements Provider {
    @Override
    public final Object invoke() {
        return pi_2.y();
    }
}
