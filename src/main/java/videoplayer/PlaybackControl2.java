/*
 * Player-side contract for a pause query, progress updates and start and stop hooks.
 */
package videoplayer;

public interface PlaybackControl2
{
  boolean isPaused();

  void setProgress(int current, int duration);

  void onStart();

  void onStop();
}
