package app.audio.view;

import androidx.annotation.NonNull;

import java.util.ArrayList;

/**
 * Albums page: shown the loaded albums.
 */
public interface ItemListView extends BaseListView {
    void showAlbums(@NonNull ArrayList albums);
}
