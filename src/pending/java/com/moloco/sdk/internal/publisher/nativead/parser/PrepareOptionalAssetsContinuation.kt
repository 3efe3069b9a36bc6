/*
 * Prepares every asset concurrently, one async coroutine each in the receiver scope, with all of
 * them sharing one lazy VAST result and timeout, and returns asset-result pairs in input order.
 */
package com.moloco.sdk.internal.publisher.nativead.parser

import com.moloco.sdk.internal.publisher.nativead.model.NativeAdAssets
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.VastAdResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

internal suspend fun CoroutineScope.prepareOptionalAssets(
    assets: List<NativeAdAssets.OriginAsset>,
    vastDeferred: Lazy<VastAdResult>,
    timeout: Long
): List<Pair<NativeAdAssets.OriginAsset, Any?>> =
    assets
        .map { asset ->
            async {
                // Pairing keeps each result tied to its asset, and awaitAll rethrows the first
                // failure.
                asset to
                    prepareOptionalAsset(
                        assetDesc = asset,
                        vastDeferred = vastDeferred,
                        timeout = timeout
                    )
            }
        }.awaitAll()
