/*
 * Treats playing, buffering and reconnecting as active; every other playback state is not.
 */
package app.iptv.player

fun isActiveState(state: PlaybackState2): Boolean {
    return state == PlaybackState2.Playing || state == PlaybackState2.Buffering || state == PlaybackState2.Reconnecting
}
