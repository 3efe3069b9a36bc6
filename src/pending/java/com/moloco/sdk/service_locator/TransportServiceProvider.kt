package com.moloco.sdk.service_locator

import com.inmobi.media.Xg
import com.moloco.sdk.xenoss.sdkdevkit.android.persistenttransport.PersistentTransport

/**
 * Constructor for a TransportServiceProvider based on the type of transport service needed.
 */
internal class TransportServiceProvider(
    @JvmField val transportType: Int,
) : () -> Any? {

    /**
     * Retrieves the transport service for the transportType: 0 builds a persistent transport
     * on top of the stored worker, any other value delegates to [Xg.a].
     * @return The transport service.
     */
    override fun invoke(): Any? = when (transportType) {
        // Each call builds a new PersistentTransport, but all of them share the one worker held by
        // storageLazy.
        0 -> {
            PersistentTransport(
                worker = TransportServiceLocator.storageLazy.value,
            )
        }

        else -> {
            // Any nonzero transportType falls through here, so unknown values are not rejected.
            Xg.a()
        }
    }
}
