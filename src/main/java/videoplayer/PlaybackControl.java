package videoplayer;

/**
 * Sleep timer of a player: stop after the current item (duration 0) or at a wall-clock time.
 */
public interface PlaybackControl
{
  /** 0 stops when the current item completes; a negative value means no such timer. */
  void setSleepTimerDuration(int duration);

  /** Wall-clock time in ms at which playback stops; a value of 0 or less clears it. */
  void setSleepTimerAt(long triggerAtMillis);

  long getSleepTimerTriggerAtMillis();

  void cancelSleepTimer();

  int getSleepTimerDuration();
}
