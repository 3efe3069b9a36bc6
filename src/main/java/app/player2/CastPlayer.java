/*
 * Common controls for a cast target. sync is the only default method: it hands the current
 * position to a PlaybackStopper.
 */
package app.player2;

public interface CastPlayer {
    MuteStatus getMuteState();

    long getPosition();

    void load(int index, long positionMs);

    void pause();

    void play();

    void playAt(int index);

    void playNext();

    void playPrevious();

    void release();

    void seekTo(long position);

    void setListener(PlayerViewModel.PlaybackCallback listener);

    void setVolume(int volume);

    void stop();

    default void sync(PlaybackStopper hooks) {
        hooks.stopPlayback(getPosition());
    }
}
