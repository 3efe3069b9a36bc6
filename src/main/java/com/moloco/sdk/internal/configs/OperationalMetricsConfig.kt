/*
 * Holds the reporting URL and the polling interval, in seconds, for operational metrics.
 */
package com.moloco.sdk.internal.configs

internal data class OperationalMetricsConfig(
    val reportingUrl: String,
    val pollingIntervalSeconds: Int,
)
