package settings.cache

import kotlin.time.Duration

/**
 * Provides configuration values.
 */
interface ConfigSource {
    /**
     * Refreshes the configuration values.
     */
    suspend fun refresh()

    /**
     * Returns the sampling rate, or null if not set.
     */
    fun getSamplingRate(): Double?

    /**
     * Returns the enabled flag, or null if not set.
     */
    fun getEnabled(): Boolean?

    /**
     * Returns the expiry period, or null if not set.
     */
    fun getExpiry(): Duration?
}
