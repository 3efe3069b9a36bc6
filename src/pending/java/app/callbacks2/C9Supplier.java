package app.callbacks2;

import com.inmobi.media.C9;

import functions.Provider;

/**
 * Holds no state; each invoke returns the result of C9.b().
 */
public final class C9Supplier implements Provider {
    @Override
    public final Object invoke() {
        return C9.b();
    }
}
