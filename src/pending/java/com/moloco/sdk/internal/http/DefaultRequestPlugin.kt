/*
 * Acts as a function over Ktor's DefaultRequestBuilder. Each time it is invoked, it builds a new
 * DefaultRequestBlock from the held services and service provider. It then passes that block,
 * together with the builder, to f_2.a.
 */
package com.moloco.sdk.internal.http

import com.moloco.sdk.internal.services.ServiceProvider
import com.moloco.sdk.internal.services.Services
import io.ktor.client.plugins.DefaultRequest.DefaultRequestBuilder
import app.collect.f_2

/**
 * Default request plugin configures the default request parameters.
 */
internal class DefaultRequestPlugin(
    private val services: Services,
    private val serviceProvider: ServiceProvider,
) : (DefaultRequestBuilder) -> Unit {
    override fun invoke(requestBuilder: DefaultRequestBuilder) {
        f_2.a(
            requestBuilder,
            DefaultRequestBlock(
                services = services,
                serviceProvider = serviceProvider,
            ),
        )
    }
}
