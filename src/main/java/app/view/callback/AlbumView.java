package app.view.callback;

import android.content.Context;

import app.mvp.MvpView;

/**
 * View that displays an album's name and its item count.
 */
public interface AlbumView extends MvpView {
    Context getContext();
    void showAlbumName(String name);
    void showAlbumCount(int count);
}
