package app.codec;

import functions.Provider;

import java.util.ArrayList;

public final class ArrayListSupplier implements Provider
{
    @Override
    public final Object invoke() {
        // A new, empty, mutable list on every call, never shared.
        return new ArrayList();
    }
}
