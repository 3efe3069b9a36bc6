/*
 * Builds a file writer: a dispatcher named "file-writer", a channel created with 0, a scope
 * wrapping the file and that channel, then a job started on them; the result pairs the channel
 * with the job.
 */
package com.moloco.sdk.internal.services.usertracker

import io.ktor.utils.io.j0_2
import io.ktor.utils.io.l_2
import io.ktor.utils.io.w_2
import io.ktor.utils.io.x_2
import java.io.File
import k20.g_2
import k20.q1_2

internal object FileWriterFactory {

    fun createFileWriter(file: File): j0_2 {
        val dispatcher = k20.j0_2("file-writer").plus(r20.b_2.e)

        val channel = io.ktor.utils.io.a_2(0)
        val scope = x_2(i00.b_2(file, null), channel, null)

        val job = g_2.c(q1_2.b, dispatcher, null, scope, 2)
        job.e0(l_2(channel))

        return j0_2(channel, w_2(job, null))
    }
}
