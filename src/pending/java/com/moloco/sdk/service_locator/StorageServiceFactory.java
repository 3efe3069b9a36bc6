/*
 * Builds PreferencesStorage on the Android context. AppServiceLocator.storageLazy holds it, and
 * MediaRendererFactory casts its value to StorageService.
 */
package com.moloco.sdk.service_locator;

import com.moloco.sdk.internal.android_context.AndroidContextProvider;
import com.moloco.sdk.internal.services.PreferencesStorage;

public final class StorageServiceFactory implements kotlin.jvm.functions.Function0 {
    @Override
    public final Object invoke() {
        return new PreferencesStorage(AndroidContextProvider.provide(null));
    }
}
