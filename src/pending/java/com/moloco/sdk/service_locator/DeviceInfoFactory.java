/*
 * Creates a DeviceInfo bound to the context from AndroidContextProvider;
 * AppServiceLocator.deviceLazy holds this factory.
 */
package com.moloco.sdk.service_locator;

import com.moloco.sdk.internal.android_context.AndroidContextProvider;
import com.moloco.sdk.internal.services.DeviceInfo;

public final class DeviceInfoFactory implements kotlin.jvm.functions.Function0 {
    @Override
    public final Object invoke() {
        return new DeviceInfo(AndroidContextProvider.provide(null));
    }
}
