/*
 * Supplies one of two values on invoke. Kind 0 reads bidToken from the IlrdService held by
 * CoreServiceLocator.ilrdLazy; any other kind returns y0.g_2.c(4095, 0L, 0L, 0L).
 */
package com.moloco.sdk.internal.services.bidtoken.providers;

import com.moloco.sdk.internal.ilrd.IlrdService;
import com.moloco.sdk.service_locator.CoreServiceLocator;

import kotlin.jvm.functions.Function0;

public final class BidTokenSupplier implements Function0 {
    public final int kind;

    public BidTokenSupplier(int kind) {
        this.kind = kind;
    }

    // The kind selects which of the shared lambda bodies runs.
    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                // ilrdLazy.getValue() must yield an IlrdService, or the cast throws.
                return ((IlrdService) CoreServiceLocator.ilrdLazy.getValue()).bidToken;
            default:
                return y0.g_2.c(4095, 0L, 0L, 0L);
        }
    }
}
