/*
 * Wraps a single nullable mtid string as an immutable data class.
 */
package com.moloco.sdk.internal.error

internal data class ErrorMetadata(
    val mtid: String?,
)
