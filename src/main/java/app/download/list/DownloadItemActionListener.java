/*
 * Callbacks that item holders use to report selection state, more-button taps, deletions and
 * updates by data position.
 */
package app.download.list;

import com.selsarel.main.model.PlayHistoryInfo;

public interface DownloadItemActionListener {
    void clearSelection();        // 清空Selection
    void setSelectionMode(boolean selectionMode);
    boolean isItemSelected(int dataPosition);
    void onMoreClick(int dataPosition);
    void onItemDeleted(int dataPosition);
    void onItemUpdated(PlayHistoryInfo info, int dataPosition);
}
