/*
 * Presenter contract fed with results, a SparseArray of groups, a has-more flag, the query and a
 * next-page value, plus item check, rename and query-change events.
 */
package app.view.callback;

import android.util.SparseArray;

import java.util.ArrayList;

import app.mvp.base.Presenter;

public interface VolumeResultCallback extends Presenter {
    void onResultsLoaded(ArrayList results, SparseArray groups, boolean hasMore, String query, String nextPage);
    void onItemChecked(int position, String id, boolean checked);
    void onResultsUpdated(SparseArray groups, ArrayList results, int position);
    void onQueryChanged(String query);
    void onItemRenamed(int position, String oldName, String newName);
}
