package app.iptv.ui

import app.iptv.player.SleepTimerJob
import app.iptv.player.SleepTimerSnapshot
import com.welvelix.thvideoplayer.ui.activity.IptvPlayerActivity
import kotlinx.coroutines.launch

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
            else -> {
                // The old job is cancelled first, so only one timer counts down at a time.
                session.sleepJob?.cancel()
                val endAt = minutes * 60_000L + System.currentTimeMillis()
                session.mutableSleepTimerState.value = SleepTimerSnapshot(minutesRemaining = minutes, endTimeMillis = endAt)
                session.sleepJob = session.scope.launch(block = SleepTimerJob(endAt = endAt, session = session))
            }
        }
    }
}
