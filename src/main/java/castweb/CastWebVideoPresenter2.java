package castweb;

import app.mvp.base.Presenter;

/**
 * Player commands of the web video cast screen; each is sent to the receiver page through the
 * local web server.
 */
public interface CastWebVideoPresenter2 extends Presenter {
    void playMedia(int type, String url);

    void sendCommand1();

    void sendCommand2();

    void sendCommand20();

    void seekTo(int second);

    void stopCasting();

    void getDuration();

    void startTimer();

    void stopTimer();

    void toggleMute();

    void skipBackward();

    void skipForward();

    void volumeUp();

    void volumeDown();

    void registerListener();
}
