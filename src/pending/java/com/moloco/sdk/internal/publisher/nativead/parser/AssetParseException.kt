/*
 * Carries an integer error code and an ErrorSubType, with no message or cause.
 */
package com.moloco.sdk.internal.publisher.nativead.parser

import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.errors.ErrorSubType

internal class AssetParseException(
    val errorCode: Int,
    val errorSubType: ErrorSubType
) : Exception()
