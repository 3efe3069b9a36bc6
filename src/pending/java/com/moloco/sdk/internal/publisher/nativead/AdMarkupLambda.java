/*
 * Supplies a bid's ad markup on demand. The markup is read from model.content when invoke runs,
 * not when the lambda is built.
 */
package com.moloco.sdk.internal.publisher.nativead;

import com.moloco.sdk.internal.ortb.model.ResponseBid;

import kotlin.jvm.functions.Function0;

public final class AdMarkupLambda implements Function0 {
    public final ResponseBid model;

    public AdMarkupLambda(ResponseBid model) {
        this.model = model;
    }

    @Override
    public final Object invoke() {
        return this.model.content.adMarkup;
    }
}
