/*
 * Takes a time provider service and an HTTP client as private constructor dependencies.
 */
package com.moloco.sdk.internal.error.api

import com.moloco.sdk.internal.services.TimeProviderService
import com.moloco.sdk.xenoss.sdkdevkit.android.persistenttransport.HttpClient

internal class ErrorReportingApi(
    private val timeProviderService: TimeProviderService,
    private val httpClient: HttpClient,
)
