/*
 * Supplies ServiceLocatorRegistry.initLazy with an InitService. The service is backed by the value
 * in PersistentTransportLocator.storageLazy, which is cast to PersistentStorage and read before
 * construction.
 */
package com.moloco.sdk.service_locator;

import com.moloco.sdk.internal.services.init.InitService;
import com.moloco.sdk.xenoss.sdkdevkit.android.persistenttransport.PersistentStorage;
import com.moloco.sdk.xenoss.sdkdevkit.android.persistenttransport.PersistentTransportLocator;

public final class InitServiceFactory implements kotlin.jvm.functions.Function0 {
    @Override
    public final Object invoke() {
        return new InitService((PersistentStorage) PersistentTransportLocator.storageLazy.getValue());
    }
}
