package app.audio.view;

import androidx.annotation.NonNull;

import java.util.ArrayList;

/**
 * Folders page: shown the loaded audio folders.
 */
public interface FavoritesView extends BaseListView {
    void showFolders(@NonNull ArrayList folders);
}
