package app.audio.view;

import androidx.annotation.NonNull;

import java.util.ArrayList;

/**
 * List view told of favourite changes through a non-null list.
 */
public interface FavoritesView extends BaseListView {
    void onFavoritesChanged(@NonNull ArrayList items);
}
