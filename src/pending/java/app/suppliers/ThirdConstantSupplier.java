package app.suppliers;

import functions.Provider;

public final class ThirdConstantSupplier implements Provider
{
    @Override
    public final Object invoke() {
        // Always returns the same shared INSTANCE, never a new object.
        return PlaybackState.INSTANCE;
    }
}
