/*
 * Compose content lambda that, unless skipped, passes a ThemedContent wrapping the stored content
 * to b0_2.a through n_2.b.
 */
package com.moloco.sdk.internal.publisher.nativead.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import l1.m_2;
import l1.n_2;

import y0.b0_2;

public final class NativeAdContent implements Function2 {
    public final m_2 content;

    public NativeAdContent(m_2 content) {
        this.content = content;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        androidx.compose.runtime.Composer $composer = (androidx.compose.runtime.Composer) p1;
        // Only the low two bits of the changed flag count, so 2 and 6 both give 2. In that case
        // $composer.c() decides whether only $composer.l() runs.
        if ((((Number) p2).intValue() & 3) == 2 && $composer.c()) {
            $composer.l();
        } else {
            b0_2.a(null, null, null, n_2.b(-964093233, $composer, new ThemedContent(content)), $composer, 3072, 7);
        }
        return Unit.INSTANCE;
    }
}
