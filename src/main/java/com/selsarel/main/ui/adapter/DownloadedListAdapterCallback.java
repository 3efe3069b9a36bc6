/*
 * Callbacks a downloaded-task list reports to its host: more-button taps, item taps, long presses
 * with an index, and entering or leaving edit mode.
 */
package com.selsarel.main.ui.adapter;

import com.selsarel.main.business.download.db.DownloadTaskDataCursorHolder;
import com.selsarel.main.business.download.model.DownloadTaskData;

public interface DownloadedListAdapterCallback {
    void onMoreClick(DownloadTaskDataCursorHolder downloadTaskDataCursorHolder);

    void onItemClick(DownloadTaskData downloadTaskData);

    boolean onItemLongClick(DownloadTaskData downloadTaskData, int i);

    void onEditModeChanged(boolean isEditMode);
}
