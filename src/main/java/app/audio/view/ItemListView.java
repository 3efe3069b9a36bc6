package app.audio.view;

import androidx.annotation.NonNull;

import java.util.ArrayList;

/**
 * List view notified with a non-null list of removed items.
 */
public interface ItemListView extends BaseListView {
    void onItemsRemoved(@NonNull ArrayList mItems);
}
