/*
 * Factory keyed by a type code. Code 0 builds a RecorderService on the Android context with a
 * RecorderConfig given null. Any other code returns a new NullProvider with argument 0.
 */
package com.moloco.sdk.service_locator;

import com.moloco.sdk.acm.recorder.RecorderConfig;
import com.moloco.sdk.internal.android_context.AndroidContextProvider;
import com.moloco.sdk.internal.services.RecorderService;

public final class RecorderServiceFactory implements kotlin.jvm.functions.Function0 {
    public final int type;

    public RecorderServiceFactory(int i) {
        this.type = i;
    }

    @Override
    public final Object invoke() {
        switch (this.type) {
            case 0:
                return new RecorderService(AndroidContextProvider.provide(null), new RecorderConfig(null));
            default:
                return new defaults.NullProvider(0);
        }
    }
}
