package com.moloco.sdk.internal.utils

import p10.i_2

/**
 * Key for the [GuardContextElement].
 * The mutex field helps with managing multiple instances of [GuardContextElement].
 */
internal data class ReentrantMutexContextKey(
    val mutex: t20.a_2,
) : i_2.b_2<GuardContextElement>
