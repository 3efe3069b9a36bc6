/*
 * Builds an InitService from the coordinator held in ServiceLocatorRegistry.coordinatorLazy, an
 * InitCache over the private "moloco_sdk_init_cache" shared preferences that runs on
 * Dispatchers.IO, and a coroutine scope on Dispatchers.IO.
 */
package com.moloco.sdk.service_locator

import android.content.Context
import com.moloco.sdk.internal.android_context.AndroidContextProvider
import com.moloco.sdk.internal.services.init.InitCache
import com.moloco.sdk.internal.services.init.InitService
import k20.s2_2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

internal class InitServiceProvider() : () -> InitService {

    override fun invoke(): InitService {
        // Each call creates a new cache and a new scope, while the coordinator is read from the
        // shared lazy holder; the scope's context adds the result of s2_2.a() to the IO
        // dispatcher.
        return InitService(
            ServiceLocatorRegistry.coordinatorLazy.value,
            InitCache(
                AndroidContextProvider.applicationContext(null).getSharedPreferences(
                    "moloco_sdk_init_cache",
                    Context.MODE_PRIVATE,
                ),
                Dispatchers.IO,
            ),
            CoroutineScope(Dispatchers.IO + s2_2.a()),
        )
    }
}
