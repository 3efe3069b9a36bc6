/*
 * Persists and reads the mref string through DataStoreService under one fixed key, so whatever
 * saveMref stored is what loadMref returns later.
 */
package com.moloco.sdk.internal.services.usertracker

import com.moloco.sdk.internal.services.DataStoreService

/**
 * Default implementation of [MrefStore] that stores mref in DataStore.
 */
internal class MrefDataStore(private val dataStoreService: DataStoreService) : MrefStore {

    override suspend fun saveMref(mref: String) {
        dataStoreService.setValue(key = MREF_DATA_STORE_KEY, value = mref)
    }

    override suspend fun loadMref(): String? {
        return dataStoreService.getValue(key = MREF_DATA_STORE_KEY)
    }

    companion object {
        /**
         * Changing this key leaves stored values unreachable, so loadMref returns null and
         * UserIdProvider makes a new identifier.
         */
        private const val MREF_DATA_STORE_KEY = "com.moloco.sdk.mref"
    }
}
