/*
 * Drives an MRAID bridge and state manager for one renderer on the main thread. Calling reset
 * returns the bridge to a default inline state and pushes the state manager's current snapshot
 * script. It then subscribes observeViewState and observeSnapshot to the manager's flows. The
 * orientationFlow is public and mutable, so other classes in this package, such as
 * SetOrientationPropertiesContinuation, can emit new orientation settings that collectors of
 * orientationStateFlow receive.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.creative.mraid

import android.content.Context
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.mraid.ForceOrientation
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.mraid.MraidBridgeEvents
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.mraid.MraidStateManager
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.mraid.PlacementType
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.mraid.ViewState
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.renderer.Renderer
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.renderer.events.handlers.EventHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class MraidCommunicationHubImpl(
    val hub: Context,
    val renderer: Renderer,
    val eventHandler: EventHandler,
) : MraidCommunicationHub {
    /**
     * The same main-dispatcher scope is handed to the state manager, so work from both runs on the
     * main thread.
     */
    private val scope = CoroutineScope(Dispatchers.Main)
    private var viewStateJob: Job? = null
    private var snapshotJob: Job? = null
    private val bridge: CastPlayer = CastPlayer(renderer = renderer)
    private val mraidListener: CastPickHost = CastPickHost(hub = hub, hubImpl = this)
    /**
     * Starts as Default, and each reset sets it back to Default before it is sent to the bridge.
     */
    override var viewState: ViewState = ViewState.Default
    private val stateManager: MraidStateManager = MraidStateManager(renderer, hub, scope)
    /**
     * Until something emits, the initial value allows orientation changes and forces no
     * orientation.
     */
    val orientationFlow = MutableStateFlow(
        MraidBridgeEvents.OrientationProperties(
            allowOrientationChange = true,
            forceOrientation = ForceOrientation.None
        )
    )
    /**
     * This is the same flow instance as orientationFlow, exposed under the interface's name.
     */
    override val orientationStateFlow = orientationFlow

    override fun reset() {
        viewState = ViewState.Default
        bridge.setSupports(
            false,
            false,
            false,
            false,
            true
        )
        // The bridge receives the already-reset field, so the field and the bridge agree on
        // Default.
        bridge.updateState(state = viewState)
        bridge.setPlacementType(placementType = PlacementType.Inline)
        // This pushes the snapshot script current at reset time right away, and later snapshots
        // reach observeSnapshot through the collector below.
        bridge.setSnapshot(stateManager.stateSnapshotFlow.value.script)
        // Each reset cancels the collectors of the previous reset before launching new ones, so
        // only one collector per flow runs at a time.
        viewStateJob?.cancel()
        viewStateJob = stateManager.viewStateFlow
            .onEach(::observeViewState)
            .launchIn(scope)

        snapshotJob?.cancel()
        snapshotJob = stateManager.stateSnapshotFlow
            .onEach(::observeSnapshot)
            .launchIn(scope)
    }
}
