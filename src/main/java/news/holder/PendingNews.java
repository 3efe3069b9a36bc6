/*
 * Holder of two raw lists, items and sections, each starting empty.
 */
package news.holder;

import androidx.annotation.NonNull;

import java.util.ArrayList;

public final class PendingNews {
    @NonNull
    public ArrayList items = new ArrayList<>();
    @NonNull
    public ArrayList sections = new ArrayList<>();
}
