/*
 * Stops playback at most once per shared flag: it settles a final position, publishes it as
 * view-model state, shuts down the cast player, then emits a finish effect.
 */
package app.player2

import kotlin.jvm.internal.Ref

internal class PlaybackStopper(
    private val stopped: Ref.BooleanRef,
    private val controller: PlayerViewModel,
    private val player: CastPlayer,
    private val fallbackState: PlayerState,
    private val playWhenReady: Boolean,
    private val progressSource: PlayerConfig,
) {
    fun stopPlayback(preferredPositionMs: Long) {
        // Only the first call stops playback; later calls are ignored.
        if (stopped.element) return
        // The flag is set before any other step, and the Ref object is passed in, so later calls
        // through the same Ref return early.
        stopped.element = true
        val snapshot = controller.state.value
        // Takes the furthest known position. For example, preferred 0, player 12000, snapshot
        // 11500 and fallback 9000 give 12000.
        val resolvedPosition = maxOf(
            preferredPositionMs,
            player.getPosition(),
            snapshot.position,
            fallbackState.position
        )
        controller.publishState(
            snapshot,
            positionMs = resolvedPosition,
            playing = playWhenReady,
            stopReason = StopReason.STOPPED_BY_USER
        )
        player.stop()
        player.release()
        // Only the PLAYER source puts index, position and duration in the effect. Any other value
        // emits a bare FINISH.
        if (progressSource == PlayerConfig.PLAYER) {
            controller.emitEffect(
                PlayerEffect(
                    PlayerEffect.Kind.FINISH_WITH_PROGRESS,
                    index = snapshot.index,
                    positionMs = resolvedPosition,
                    durationMs = snapshot.duration,
                    playWhenReady = playWhenReady
                )
            )
        } else {
            controller.emitEffect(PlayerEffect(PlayerEffect.Kind.FINISH))
        }
    }
}
