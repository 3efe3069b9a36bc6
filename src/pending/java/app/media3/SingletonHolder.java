package app.media3;

import playback.PlaybackStateValue;

public final class SingletonHolder {

  public static volatile PlaybackStateValue instance;

  public static PlaybackStateValue getInstance() {
    if (instance == null) {
      synchronized (SingletonHolder.class) {
        if (instance == null) {
          instance = new PlaybackStateValue();
        }
      }
    }
    return instance;
  }
}
