/*
 * Foreground service that shows the channel of the held IPTV session in an ongoing notification
 * and follows the session's UI state while it runs. onStartCommand checks for a session with a
 * channel: without one it enters the foreground with a bare notification and stops itself at once;
 * with one it shows the channel and starts a single collector. The collector rebuilds the
 * notification on each state and stops the service when the channel becomes null, and onDestroy
 * cancels the scope that runs it.
 */
package com.welvelix.thvideoplayer.business.iptv

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import app.iptv.player.ForegroundNotifier
import app.iptv.player.PlaybackState2
import app.iptv.player.PlaybackStateValue
import iptv.IptvPlaybackManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import oneplayer.local.web.video.player.downloader.vault.R

/**
 * Keeps the held live IPTV session playing while the player screen is gone (background audio or
 * the floating window) and shows the playing channel in a foreground notification. It stops itself
 * when the session no longer has a channel.
 */
class IptvLivePlaybackService : Service() {
    /**
     * Main-thread scope, so the collector posts notifications on the main thread; the
     * SupervisorJob lets it be cancelled as a whole in onDestroy.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    /**
     * Set once per service instance, so repeated start commands do not add collectors.
     */
    private var observeJob: Job? = null

    /** Id of the channel the notification shows; a logo loaded for another channel is dropped. */
    var currentChannelKey: String? = null
    /**
     * Shown as the notification's large icon; null shows no large icon, and updateForState sets it
     * back to null on a channel change.
     */
    var logo: Bitmap? = null

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // The session is read once here; a session the manager swaps in later is not followed by
        // an already running collector.
        val session = IptvPlaybackManager.INSTANCE.currentSession
        val state = session?.uiState?.value
        if (session == null || state?.channel == null) {
            // A service started with startForegroundService must call startForeground even when it
            // is about to stop, so a bare notification is shown first.
            ForegroundNotifier.startForeground(this, buildEmptyNotification())
            stopSelf()
            return START_NOT_STICKY
        }
        ForegroundNotifier.startForeground(this, buildNotification(state))
        // A second start command only refreshes the notification through startForeground; the
        // existing collector keeps running.
        if (observeJob == null) {
            observeJob = scope.launch {
                session.uiState.collect { value ->
                    if (value.channel == null) stopSelf() else updateForState(value)
                }
            }
        }
        return START_NOT_STICKY
    }

    /** Shows the state's channel; a new channel drops the logo of the previous one. */
    fun updateForState(state: PlaybackStateValue) {
        val channel = state.channel ?: return
        // Channels are compared by their id as a string, so the logo is kept only while the same
        // id plays.
        val key = channel.id.toString()
        if (key != currentChannelKey) {
            currentChannelKey = key
            logo = null
        }
        // Posting under the same id replaces the foreground notification in place.
        getSystemService(NotificationManager::class.java)?.notify(NOTIFICATION_ID, buildNotification(state))
    }

    private fun buildNotification(state: PlaybackStateValue): Notification {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists is allowed, so the channel is made on every
            // build.
            getSystemService(NotificationManager::class.java)?.createNotificationChannel(
                NotificationChannel(CHANNEL_ID, "IPTV", NotificationManager.IMPORTANCE_LOW),
            )
        }
        val builder = NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_notification_tv)
            .setContentTitle(state.channel?.name)
            .setLargeIcon(logo)
            .setOngoing(true)
            .setOnlyAlertOnce(true)
        // Only the error state adds a line of text; other states show the channel name alone.
        if (state.state == PlaybackState2.Error) {
            builder.setContentText(getString(R.string.iptv_play_failed))
        }
        return builder.build()
    }

    /**
     * Used only to meet the startForeground rule before stopSelf; it has an icon but no title.
     */
    private fun buildEmptyNotification(): Notification {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getSystemService(NotificationManager::class.java)?.createNotificationChannel(
                NotificationChannel(CHANNEL_ID, "IPTV", NotificationManager.IMPORTANCE_LOW),
            )
        }
        return NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_notification_tv)
            .build()
    }

    override fun onDestroy() {
        // Cancelling the scope ends the collector, so no state arrives after the service is gone.
        scope.cancel()
        super.onDestroy()
    }

    companion object {
        /** The id ForegroundNotifier starts the service with. */
        const val NOTIFICATION_ID = 4
        private const val CHANNEL_ID = "iptv_live_playback"

        /** False, and nothing started, when no session is playing a channel. */
        @JvmStatic
        fun startService(context: Context): Boolean {
            // Uses the same channel check as onStartCommand, so a false result means no service
            // was started.
            if (IptvPlaybackManager.INSTANCE.currentSession?.uiState?.value?.channel == null) return false
            ContextCompat.startForegroundService(context, Intent(context, IptvLivePlaybackService::class.java))
            return true
        }

        @JvmStatic
        fun stop(context: Context) {
            // Stopping calls onDestroy, which cancels the collector and removes the foreground
            // notification.
            context.stopService(Intent(context, IptvLivePlaybackService::class.java))
        }
    }
}
