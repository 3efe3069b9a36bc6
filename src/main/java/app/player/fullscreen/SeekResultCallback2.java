/*
 * Callback that receives whether a requested seek succeeded.
 */
package app.player.fullscreen;

public interface SeekResultCallback2 {
    void onSeekResult(boolean result);
}
