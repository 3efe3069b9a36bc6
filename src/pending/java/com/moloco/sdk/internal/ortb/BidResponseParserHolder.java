/*
 * Holds the class-wide bid response parser. It is created lazily on first access through
 * ProviderLambda index 0, which wraps the shared JsonConfig Json.
 */
package com.moloco.sdk.internal.ortb;

import kotlin.Lazy;
import kotlin.LazyKt;

import org.jetbrains.annotations.NotNull;

public final class BidResponseParserHolder {
    @NotNull
    public static final Lazy bidResponseParser$delegate;

    static {
        bidResponseParser$delegate = LazyKt.lazy(new ProviderLambda(0));
    }
}
