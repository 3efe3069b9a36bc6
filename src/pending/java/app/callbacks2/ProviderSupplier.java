package app.callbacks2;

import com.inmobi.media.nk_2;

/**
 * Each call returns the result of nk_2.c().
 */
public final class ProviderSupplier implements functions.Provider {

    @Override
    public final Object invoke() {
        return nk_2.c();
    }
}
