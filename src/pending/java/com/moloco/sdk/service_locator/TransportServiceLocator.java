/*
 * Lazy holders for the HTTP client, the context-bound service, a persistent transport and the
 * transport service, with typed getters for the first and last. Building the HTTP client reads the
 * platform service and user tracker. Building the context-bound service reads the user tracker.
 */
package com.moloco.sdk.service_locator;

import com.moloco.sdk.xenoss.sdkdevkit.android.persistenttransport.TransportService;

import httpclient.HttpClient;

import org.jetbrains.annotations.NotNull;

public final class TransportServiceLocator {

    @NotNull
    public static final runtime.Lazy httpLazy = runtime.LazyKt.lazy(new HttpClientFactory());

    @NotNull
    public static final runtime.Lazy contextLazy = runtime.LazyKt.lazy(new ContextBoundServiceFactory());

    @NotNull
    public static final runtime.Lazy storageLazy = runtime.LazyKt.lazy(new PersistentTransportFactory());

    @NotNull
    public static final runtime.Lazy transportLazy = runtime.LazyKt.lazy(new TransportServiceProvider(0));

    @NotNull
    public static HttpClient getHttpClient() {
        return (HttpClient) httpLazy.getValue();
    }

    /**
     * TransportServiceProvider(0) builds this value; AnalyticsServiceFactory reads it through
     * here.
     */
    @NotNull
    public static TransportService getTransport() {
        return (TransportService) transportLazy.getValue();
    }
}
