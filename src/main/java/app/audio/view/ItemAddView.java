package app.audio.view;

import androidx.annotation.NonNull;

import java.util.ArrayList;

/**
 * List view notified with a non-null list of added items.
 */
public interface ItemAddView extends BaseListView {
    void onItemsAdded(@NonNull ArrayList favoriteList);
}
