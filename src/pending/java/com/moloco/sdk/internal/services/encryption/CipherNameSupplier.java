/*
 * Supplies, on each invoke, whatever u_2.k builds from a fixed three-byte array; it keeps no state
 * between calls.
 */
package com.moloco.sdk.internal.services.encryption;

import h20.u_2;

import kotlin.jvm.functions.Function0;

public final class CipherNameSupplier implements Function0 {
    @Override
    public final Object invoke() {
        return u_2.k(new byte[]{65, 69, 83});
    }
}
