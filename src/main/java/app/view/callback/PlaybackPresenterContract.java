/*
 * Presenter contract to play an item by id and to stop.
 */
package app.view.callback;

import app.mvp.base.Presenter;

public interface PlaybackPresenterContract extends Presenter {
    void play(long id);
    void stop();
}
