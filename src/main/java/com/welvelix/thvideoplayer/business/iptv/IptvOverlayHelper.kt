/*
 * Builds and animates the IPTV player's control overlay. Factory methods create white-tinted icon
 * buttons, a ringed pause button and top or bottom shade views, all sized in density pixels.
 * showControls and hideControls fade a control layout in and out, and both first clear any pending
 * auto-hide runnable so timers never stack. showControls re-arms that runnable only while the
 * session reports Playing. The singleton also holds a coroutine scope, jobs, a window manager and
 * an overlay view as shared global state, and release detaches the overlay and nulls both
 * references.
 */
package com.welvelix.thvideoplayer.business.iptv

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.WindowManager
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import app.iptv.player.IptvLivePlaybackSession
import app.iptv.player.PlaybackState2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import oneplayer.local.web.video.player.downloader.vault.R

object IptvOverlayHelper {

    /**
     * Main-thread scope with a SupervisorJob, so one failed child job does not cancel its siblings
     * or the scope itself.
     */
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    var showJob: Job? = null
    private var hideJob: Job? = null
    var bufferingJob: Job? = null

    var windowManager: WindowManager? = null
    var overlayLayout: FrameLayout? = null

    /**
     * Synchronized so that two concurrent callers cannot both try to detach the same view. The
     * IllegalArgumentException is swallowed because the view may already be detached, and both
     * references are cleared either way.
     */
    @Synchronized
    fun release() {
        showJob?.cancel()
        showJob = null
        hideJob?.cancel()
        hideJob = null
        if (windowManager != null && overlayLayout != null) {
            try {
                windowManager?.removeView(overlayLayout)
            } catch (_: IllegalArgumentException) {
                // 视图已被移除
            }
        }
        overlayLayout = null
        windowManager = null
    }

    fun createIconButton(context: Context, icon: Int, onClick: () -> Unit): ImageButton {
        return ImageButton(context).apply {
            setBackgroundColor(Color.TRANSPARENT)
            // Padding is 7dp on each side, for example 7 × 2.75 + 0.5 = 19.75, which truncates to
            // 19px at density 2.75.
            setPadding(context.dpToPx(7), context.dpToPx(7), context.dpToPx(7), context.dpToPx(7))
            scaleType = ImageView.ScaleType.CENTER_INSIDE
            setColorFilter(Color.WHITE)
            setImageResource(icon)
            setOnClickListener { onClick() }
        }
    }

    fun createPauseButton(context: Context, onClick: () -> Unit): ImageButton {
        return ImageButton(context).apply {
            // A transparent oval fill with a 2dp white stroke, so only the ring shows around the
            // icon.
            val border = GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                setColor(0x00000000)
                setStroke(context.dpToPx(2), Color.WHITE)
            }
            background = border
            setPadding(context.dpToPx(11), context.dpToPx(11), context.dpToPx(11), context.dpToPx(11))
            scaleType = ImageView.ScaleType.CENTER_INSIDE
            setColorFilter(Color.WHITE)
            setImageResource(R.drawable.ic_video_pause)
            setOnClickListener { onClick() }
        }
    }

    fun createGradientView(context: Context, isTop: Boolean): View {
        // The top shade runs from dark to clear going down and the bottom shade from clear to
        // dark, so both are darkest at the screen edge.
        val colors = if (isTop) {
            intArrayOf(0xB3000000.toInt(), 0x00000000)
        } else {
            intArrayOf(0x00000000, 0xB3000000.toInt())
        }
        val gradientDrawable = GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors)
        return View(context).apply {
            background = gradientDrawable
        }
    }

    fun dp(dp: Int, context: Context): Int = context.dpToPx(dp)

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating; 2dp at density 1.5 gives 3.0 +
     * 0.5 = 3.5, which truncates to 3.
     */
    private fun Context.dpToPx(dp: Int): Int {
        val scale = resources.displayMetrics.density
        return (dp * scale + 0.5f).toInt()
    }

    private fun animateVisibility(layout: FrameLayout, show: Boolean) {
        // Cancelling first stops a half-finished fade, including a fade-out whose end action would
        // otherwise set the view GONE right after a show.
        layout.animate().cancel()
        if (show) {
            // The view is made VISIBLE before fading in, because a GONE view would animate unseen.
            // The fade-in takes 400ms; the fade-out takes 200ms and only then sets GONE.
            layout.visibility = View.VISIBLE
            layout.animate()
                .alpha(1f)
                .setDuration(400)
                .setInterpolator(DecelerateInterpolator())
                .start()
        } else {
            layout.animate()
                .alpha(0f)
                .setDuration(200)
                .setInterpolator(AccelerateInterpolator())
                .withEndAction { layout.visibility = View.GONE }
                .start()
        }
    }

    fun hideControls(layout: FrameLayout, onAutoHide: Runnable) {
        // Removing the pending auto-hide keeps it from firing again after a manual hide.
        layout.removeCallbacks(onAutoHide)
        animateVisibility(layout, false)
    }

    fun showControls(
        layout: FrameLayout,
        onAutoHide: Runnable,
        session: IptvLivePlaybackSession
    ) {
        // Any earlier timer is dropped, so each show restarts the 3-second countdown instead of
        // adding a second one.
        layout.removeCallbacks(onAutoHide)
        animateVisibility(layout, true)
        val snapshot = session.uiState.value
        // In any state other than Playing no timer is armed, so the controls stay up until they
        // are hidden explicitly.
        if (snapshot.state == PlaybackState2.Playing) {
            layout.postDelayed(onAutoHide, 3000)
        }
    }
}
