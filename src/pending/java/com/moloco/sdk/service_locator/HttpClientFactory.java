/*
 * Creates the HTTP client by passing the invoke() results of the platform service and the user
 * tracker to HttpClientSetup, then to HttpClientProvider.create.
 */
package com.moloco.sdk.service_locator;

import com.moloco.sdk.internal.http.HttpClientSetup;

import httpclient.HttpClientProvider;

public final class HttpClientFactory implements kotlin.jvm.functions.Function0 {
    @Override
    public final Object invoke() {
        return HttpClientProvider.create(new HttpClientSetup(AppServiceLocator.getPlatformService().invoke(), AppServiceLocator.getUserTracker().invoke()));
    }
}
