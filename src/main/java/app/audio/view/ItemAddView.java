package app.audio.view;

import androidx.annotation.NonNull;

import java.util.ArrayList;

/**
 * Artists page: shown the loaded artists.
 */
public interface ItemAddView extends BaseListView {
    void showArtists(@NonNull ArrayList artists);
}
