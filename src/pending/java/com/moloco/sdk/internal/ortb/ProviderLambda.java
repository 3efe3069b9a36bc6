/*
 * Acts as a shared Function0 whose index chooses what invoke returns. Index 0 builds the
 * JsonBidResponseParser over the lazily created JsonConfig Json, 1 returns Unit, and any other
 * index reads m_2.a and returns null.
 */
package com.moloco.sdk.internal.ortb;

import b1.q0_2;

import com.moloco.sdk.internal.JsonConfig;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import kotlinx.serialization.json.Json;

import t0.m_2;

public final class ProviderLambda implements Function0 {
    public final int index;

    public ProviderLambda(int index) {
        this.index = index;
    }

    @Override
    public final Object invoke() {
        switch (this.index) {
            case 0: {
                return new JsonBidResponseParser((Json) JsonConfig.json.getValue());
            }
            case 1: {
                return Unit.INSTANCE;
            }
        }
        q0_2 value = m_2.a;
        return null;
    }
}
