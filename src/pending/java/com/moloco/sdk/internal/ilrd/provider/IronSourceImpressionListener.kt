/*
 * Turns LevelPlay impression callbacks into IlrdEvent.IronSource.Impression events published on
 * the owner's impressionFlow. Each callback copies every non-null impression field into an
 * ImpressionDataMessage builder. It then launches a coroutine in the owner's scope to emit the
 * built event. Once that scope is no longer active, callbacks are dropped.
 */
package com.moloco.sdk.internal.ilrd.provider

import com.moloco.sdk.ImpressionDataMessage
import com.moloco.sdk.internal.ilrd.IlrdEvent
import com.unity3d.mediation.impression.LevelPlayImpressionData
import com.unity3d.mediation.impression.LevelPlayImpressionDataListener
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

internal class IronSourceImpressionListener(
    private val owner: IronsourceIlrd,
) : LevelPlayImpressionDataListener {
    override fun onImpressionSuccess(impressionData: LevelPlayImpressionData) {
        // Returning early skips building a message when the scope is inactive, since a coroutine
        // launched there would not run.
        if (!owner.scope.isActive) {
            return
        }

        val builder = ImpressionDataMessage.newBuilder()

        // Each field is wrapped on its own, so one failing getter or setter leaves the other
        // fields set; a null value just leaves its field unset.
        runCatching {
            impressionData.auctionId?.let { value -> builder.setAuctionId(value) }
        }

        runCatching {
            impressionData.adFormat?.let { value -> builder.setAdFormat(value) }
        }

        runCatching {
            impressionData.adNetwork?.let { value -> builder.setAdNetwork(value) }
        }

        runCatching {
            impressionData.instanceName?.let { value -> builder.setInstanceName(value) }
        }

        runCatching {
            impressionData.instanceId?.let { value -> builder.setInstanceId(value) }
        }

        runCatching {
            impressionData.country?.let { value -> builder.setCountry(value) }
        }

        runCatching {
            impressionData.placement?.let { value -> builder.setPlacement(value) }
        }

        runCatching {
            impressionData.revenue?.let { value -> builder.setRevenue(value) }
        }

        runCatching {
            impressionData.precision?.let { value -> builder.setPrecision(value) }
        }

        runCatching {
            impressionData.ab?.let { value -> builder.setAb(value) }
        }

        runCatching {
            impressionData.segmentName?.let { value -> builder.setSegmentName(value) }
        }

        runCatching {
            impressionData.encryptedCPM?.let { value -> builder.setEncryptedCpm(value) }
        }

        runCatching {
            impressionData.creativeId?.let { value -> builder.setCreativeId(value) }
        }

        val impression = IlrdEvent.IronSource.Impression(
            impressionData = builder.build(),
        )

        // emit is a suspending call, so it runs in a new coroutine and the callback returns
        // without waiting for delivery.
        owner.scope.launch {
            owner.impressionFlow.emit(impression)
        }
    }
}
