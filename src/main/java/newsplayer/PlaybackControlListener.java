package newsplayer;

/**
 * The screen that plays news aloud; NewsVoicePlaybackService forwards the notification's and media
 * session's transport controls to it.
 */
public interface PlaybackControlListener {
    void play();

    void pause();

    void stop();
}
