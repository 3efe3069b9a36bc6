/*
 * Publishes one pair of MRAID orientation settings by writing it into the hub's orientationFlow.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.creative.mraid

import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.mraid.ForceOrientation
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.mraid.MraidBridgeEvents

class SetOrientationPropertiesContinuation(
    val hub: MraidCommunicationHubImpl,
    val allowOrientationChange: Boolean,
    val forceOrientation: ForceOrientation,
) {
    /**
     * Because orientationFlow is a MutableStateFlow, this emit replaces its current value rather
     * than queueing it.
     */
    suspend fun invokeSuspend() {
        this.hub.orientationFlow.emit(
            MraidBridgeEvents.OrientationProperties(
                allowOrientationChange = this.allowOrientationChange,
                forceOrientation = this.forceOrientation,
            )
        )
    }
}
