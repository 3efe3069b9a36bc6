/*
 * Defines the commands a player can receive: playlist and mode requests, track navigation,
 * play/pause, stop, reload, seeking and volume. Object commands carry no data, and class commands
 * carry one value each.
 */
package app.player2

internal sealed interface PlayerCommand {
    data object RequestPlaylist : PlayerCommand
    data object RequestPlayMode : PlayerCommand
    data class PlayAt(val index: Int) : PlayerCommand
    data object TogglePlayPause : PlayerCommand
    data object PlayNext : PlayerCommand
    data object PlayPrevious : PlayerCommand
    data object StopAndExit : PlayerCommand
    data object ReloadCurrent : PlayerCommand
    data class SeekTo(val positionMs: Long) : PlayerCommand
    /**
     * The delta is relative to the current position, whereas SeekTo sets an absolute position.
     */
    data class SeekBy(val deltaMs: Long) : PlayerCommand
    data class AdjustVolume(val deltaPercent: Int) : PlayerCommand
    data class SetVolumePercent(val percent: Int) : PlayerCommand
}
