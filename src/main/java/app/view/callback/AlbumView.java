package app.view.callback;

import android.content.Context;

import app.mvp.MvpView;

/**
 * View that displays an album's name and its display mode.
 */
public interface AlbumView extends MvpView {
    Context getContext();
    void setAlbumName(String name);
    void setDisplayMode(int displayMode);
}
