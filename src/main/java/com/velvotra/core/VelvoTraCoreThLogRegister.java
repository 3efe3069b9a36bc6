/*
 * Maps Ads and PendingAds to fixed encoded tag strings in ThLog's class-to-tag registry.
 */
package com.velvotra.core;

import com.welvelix.common.ThLog;

public final class VelvoTraCoreThLogRegister {
    public static void register() {
        ThLog.addClassEncryptedTagNameMap(Ads.class, "260B1C");
        ThLog.addClassEncryptedTagNameMap(PendingAds.class, "370A0100360911260B1C");
    }
}
