package videoplayer;

/**
 * Minimal playback surface: volume, seek, position, state and release.
 */
public interface PlaybackControl
{
  void setVolume(int volume);

  void seekTo(long position);

  long getPosition();

  void release();

  int getState();
}
