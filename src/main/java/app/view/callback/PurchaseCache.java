/*
 * Presenter contract to load a video by id and save a play position.
 */
package app.view.callback;

import app.mvp.base.Presenter;

public interface PurchaseCache extends Presenter {
    void loadVideo(long videoId);
    void savePlayPosition(long position);
}
