package com.moloco.sdk.service_locator

import android.app.ActivityManager
import android.content.Context
import com.moloco.sdk.internal.android_context.AndroidContextProvider

/**
 * Provides the ActivityManager instance.
 */
internal class ActivityManagerProvider() : () -> ActivityManager {

    /**
     * Retrieves the ActivityManager system service.
     * @return The ActivityManager instance.
     */
    override fun invoke(): ActivityManager = AndroidContextProvider.applicationContext(null).getSystemService(
        Context.ACTIVITY_SERVICE,
    ) as ActivityManager
}
