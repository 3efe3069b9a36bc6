/*
 * Presenter contract for loading a playlist from a URL, refreshing channels, and choosing a
 * channel or a category.
 */
package app.view.callback;

import app.mvp.base.Presenter;

public interface IptvRepository extends Presenter {
    void selectChannel(int position);
    void loadPlaylist(String url);
    void refreshChannels();
    void setCategory(int category);
}
