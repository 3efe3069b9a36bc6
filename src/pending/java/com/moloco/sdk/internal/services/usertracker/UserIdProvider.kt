/*
 * Returns a stable user identifier by loading the stored mref and, only when none exists, creating
 * a random UUID and saving it. The whole load-or-create sequence sits between mutex.a() and
 * mutex.d(null), the latter in finally so it runs even if loading or saving throws.
 */
package com.moloco.sdk.internal.services.usertracker

import java.util.UUID

internal class UserIdProvider(
    private val fileWriterFactory: FileWriterFactory,
    private val idRepository: MrefStore,
) : UserTrackerService {

    private val mutex = t20.d_2.a()

    override suspend fun getIdentifier(): String {
        mutex.a()
        try {
            var mref = idRepository.loadMref()

            // Only null triggers generation; an empty stored string is returned as it is.
            if (mref == null) {
                fileWriterFactory

                mref = generateNewMref()
                idRepository.saveMref(mref)
            }

            return mref
        } finally {
            mutex.d(null)
        }
    }

    private fun generateNewMref(): String {
        return UUID.randomUUID().toString()
    }
}
