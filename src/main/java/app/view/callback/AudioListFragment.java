/*
 * Presenter contract for loading audio and adding a list of items to a named album.
 */
package app.view.callback;

import java.util.List;

import app.mvp.base.Presenter;

public interface AudioListFragment extends Presenter {
    void loadAudios();
    void addToAlbum(String albumName, List items);
}
