/*
 * One Function0 class serves as two suppliers, chosen by the kind value fixed at construction.
 * Kind 0 builds an IvParameterSpec from bytes decoded from a Base64 constant, and any other kind
 * returns the shared o_2.a.
 */
package com.moloco.sdk.internal.services.encryption;

import android.util.Base64;

import b1.x4_2;

import javax.crypto.spec.IvParameterSpec;

import kotlin.jvm.functions.Function0;

import y0.o_2;
import y0.u_2;

public final class CipherParamsSupplier implements Function0 {
    public final int kind;

    public CipherParamsSupplier(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        // kind selects which value this shared supplier produces
        switch (kind) {
            case 0:
                {
                    // Flag 0 is Base64.DEFAULT; the bytes and the spec are built anew on every
                    // call, so no IV object is shared between callers.
                    byte[] bytes = Base64.decode("UHJqdF9DaHJvbm9z", 0);
                    return new IvParameterSpec(bytes);
                }
            default:
                {
                    x4_2 config = u_2.a;
                    return o_2.a;
                }
        }
    }
}
