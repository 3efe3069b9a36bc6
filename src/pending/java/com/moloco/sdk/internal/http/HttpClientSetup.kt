/*
 * Sets up a Ktor HttpClientConfig when invoked. It installs the UserAgent plugin configured by
 * UserAgentPlugin, then installs h1_2.b and u0_2.c.
 */
package com.moloco.sdk.internal.http

import com.moloco.sdk.internal.services.ServiceProvider
import com.moloco.sdk.internal.services.Services
import io.ktor.client.HttpClientConfig
import io.ktor.client.plugins.UserAgent
import io.ktor.client.plugins.defaultRequest
import wz.h1_2
import wz.u0_2

/**
 * Configures the HttpClient.
 */
internal class HttpClientSetup(
    private val services: Services,
    private val serviceProvider: ServiceProvider,
) : (HttpClientConfig<*>) -> Unit {
    override fun invoke(config: HttpClientConfig<*>) {
        config.install(UserAgent, UserAgentPlugin())
        config.install(h1_2.b)
        config.install(u0_2.c)
        // The same services and service provider are passed on, so each default request is built
        // from this setup's dependencies.
        config.defaultRequest(
            DefaultRequestPlugin(
                services = services,
                serviceProvider = serviceProvider,
            ),
        )
    }
}
