package app.iptv.ui

import com.welvelix.thvideoplayer.ui.activity.IptvPlayerActivity

class LiveSessionTimerSetter(
    private val activity: IptvPlayerActivity,
) : (Int) -> Unit {
    /**
     * Zero or negative minutes cancel the timer. For 30 minutes, endAt is now plus 1,800,000 ms.
     */
    override fun invoke(minutes: Int) {
        val session = activity.liveSession
        when {
            minutes < 0 -> session.cancelSleepTimer()
            minutes <= 0 -> session.cancelSleepTimer()
            // The session cancels the old job first, so only one timer counts down at a time.
            else -> session.setSleepTimer(minutes)
        }
    }
}
