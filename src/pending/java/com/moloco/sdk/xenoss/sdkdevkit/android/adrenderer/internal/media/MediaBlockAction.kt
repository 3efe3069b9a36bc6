/*
 * Works as a configuration block: invoke casts the captured value and the receiver to the types
 * chosen by kind, sets fields on the receiver, and returns Unit. An argument of any other type
 * fails with ClassCastException.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.media

import a30.a_2
import a30.k_2
import a30.l_2
import c30.v2_2
import wz.p0_2
import wz.q0_2
import wz.s0_2
import wz.t0_2
import y20.e_2

/**
 * Depending on [kind], either configures request retries for the captured downloader
 * or fills in the descriptor of a polymorphic serializer.
 */
public class MediaBlockAction(@JvmField val captured: Any, @JvmField val kind: Int) : (Any) -> Any {
    override fun invoke(receiver: Any): Any {
        when (kind) {
            // Kind 0 gives the builder a RetryDelayProvider, which returns 100L for every call,
            // and a RetryRequestModifier bound to the captured downloader.
            0 -> {
                val c = captured as ChunkedMediaDownloaderImpl
                val builder = receiver as t0_2
                val delayProvider = RetryDelayProvider()
                builder.c = q0_2(delayProvider)
                builder.b = p0_2(true)
                val retryPolicy = s0_2()
                builder.f = 10
                builder.a = retryPolicy
                builder.e = RetryRequestModifier(c)
            }

            else -> {
                // Any nonzero kind adds a "type" element and a "value" element, then copies c.b
                // onto the builder. The name of "value" embeds the simple name of c.a, for example
                // kotlinx.serialization.Polymorphic<Foo> when that name is Foo.
                val c = captured as e_2<Any>
                val builder = receiver as a_2
                a_2.a(builder, "type", v2_2.b)
                a_2.a(
                    builder,
                    "value",
                    k_2.d(
                        "kotlinx.serialization.Polymorphic<" + c.a.simpleName + ">",
                        l_2.a_2.a,
                    ),
                )
                val b = c.b
                builder.b = b
            }
        }
        return Unit
    }
}
