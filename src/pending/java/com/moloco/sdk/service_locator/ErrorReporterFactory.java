/*
 * Builds the error reporter that CoreServiceLocator.errorLazy hands out. It combines the shared
 * config service with an ErrorReportingApi. That API takes the value from
 * CoreServiceRegistry.getHttpService() and the persistent storage from PersistentTransportLocator,
 * so all three holders are read before construction.
 */
package com.moloco.sdk.service_locator;

import com.moloco.sdk.internal.error.ErrorReporterImpl;
import com.moloco.sdk.internal.error.api.ErrorReportingApi;
import com.moloco.sdk.internal.services.config.ConfigService;
import com.moloco.sdk.xenoss.sdkdevkit.android.persistenttransport.PersistentStorage;
import com.moloco.sdk.xenoss.sdkdevkit.android.persistenttransport.PersistentTransportLocator;

public final class ErrorReporterFactory implements kotlin.jvm.functions.Function0 {
    @Override
    public final Object invoke() {
        return new ErrorReporterImpl((ConfigService) ConfigLocator.configLazy.getValue(), new ErrorReportingApi(CoreServiceRegistry.getHttpService(), (PersistentStorage) PersistentTransportLocator.storageLazy.getValue()));
    }
}
