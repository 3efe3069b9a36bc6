package app.iptv.player

/**
 * Immutable snapshot of the scheduled sleep timer (duration + wall-clock deadline).
 */
data class IptvSleepTimerSnapshot(
    val durationMinutes: Int = -1,
    val triggerAtMillis: Long = -1L
) {
    /**
     * "Active" semantically means: there is a scheduled duration and it has not expired yet.
     */
    fun isActive(): Boolean {
        // A deadline in the past counts as inactive even with a positive duration, and the -1
        // defaults are always inactive.
        return durationMinutes > 0 && triggerAtMillis > System.currentTimeMillis()
    }
}
