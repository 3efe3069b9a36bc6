package com.moloco.sdk.service_locator

import android.content.Context
import com.inmobi.media.Xg
import com.moloco.sdk.internal.android_context.AndroidContextProvider
import com.moloco.sdk.internal.services.PreferencesService

/**
 * Constructor for a PreferencesProvider based on the type of preferences service needed.
 */
internal class PreferencesProvider(
    @JvmField val preferencesType: Int,
) : () -> Any? {

    /**
     * Retrieves the preferences service for the preferencesType: 0 builds one on the SDK's
     * shared preferences, any other value delegates to [Xg.f].
     * @return The preferences service.
     */
    override fun invoke(): Any? = when (preferencesType) {
        // Each call wraps the same named private preferences file, so separate instances see the
        // same stored values.
        0 -> {
            // The non-null assertion makes a null result from getSharedPreferences throw here
            // instead of later inside the service.
            PreferencesService(
                AndroidContextProvider.applicationContext(null).getSharedPreferences(
                    "moloco_sdk_preferences",
                    Context.MODE_PRIVATE,
                )!!,
            )
        }

        else -> {
            // Any nonzero preferencesType takes this branch.
            Xg.f()
        }
    }
}
