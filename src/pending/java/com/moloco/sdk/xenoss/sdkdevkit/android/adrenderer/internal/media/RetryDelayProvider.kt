package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.media

import wz.w0_2

/**
 * Provides a fixed delay of 100 milliseconds for retry attempts.
 */
public class RetryDelayProvider : (Any, Any) -> Any {
    /**
     * The delay is 100 ms whatever the retry state or the attempt number passed in; the casts only
     * check the argument types.
     */
    override fun invoke(p1: Any, p2: Any): Any {
        @Suppress("UNUSED_VARIABLE") val shouldRetry = p1 as w0_2
        p2 as Int
        return 100L
    }
}
