/*
 * Compose lambda that invokes the stored three-argument content with the w1_2.c scope. The
 * exception is when the changed flag's low two bits are 2 and $composer.c() is true; then only
 * $composer.l() runs.
 */
package com.moloco.sdk.internal.publisher.nativead.ui;

import f0.w1_2;
import f0.y_2;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import l1.m_2;

public final class ThemedContent implements Function2 {
    public final m_2 content;

    public ThemedContent(m_2 content) {
        this.content = content;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        androidx.compose.runtime.Composer $composer = (androidx.compose.runtime.Composer) p1;
        if ((((Number) p2).intValue() & 3) == 2 && $composer.c()) {
            $composer.l();
        } else {
            // The content receives w1_2.c as its first argument and a fixed changed value of 6.
            y_2 scope = w1_2.c;
            Integer changed = 6;
            this.content.invoke(scope, $composer, changed);
        }
        return Unit.INSTANCE;
    }
}
