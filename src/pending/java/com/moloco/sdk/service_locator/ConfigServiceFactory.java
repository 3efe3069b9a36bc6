/*
 * Factory keyed by a type code. Code 0 yields a new ConfigServiceImpl, which is what ConfigLocator
 * asks for, and every other code returns W9.b().
 */
package com.moloco.sdk.service_locator;

import com.inmobi.media.W9;
import com.moloco.sdk.internal.services.config.ConfigServiceImpl;

public final class ConfigServiceFactory implements kotlin.jvm.functions.Function0 {
    public final int type;

    public ConfigServiceFactory(int i) {
        this.type = i;
    }

    @Override
    public final Object invoke() {
        switch (this.type) {
            case 0:
                return new ConfigServiceImpl();
            default:
                return W9.b();
        }
    }
}
