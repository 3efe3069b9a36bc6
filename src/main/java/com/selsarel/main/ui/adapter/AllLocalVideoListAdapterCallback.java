/*
 * Events from the local video list: edit-mode changes, item clicks, long clicks, more taps,
 * history-item taps and directory-search taps.
 */
package com.selsarel.main.ui.adapter;

import com.selsarel.main.model.PlayHistoryInfo;

public interface AllLocalVideoListAdapterCallback {
    void onEditModeChanged(boolean isInEditMode);
    void onItemClick(int dataPosition);
    boolean onItemLongClick(int dataPosition);
    void onMoreClick(int dataPosition);
    void onPlayHistoryItemClicked(PlayHistoryInfo playHistoryInfo, int position);
    void onSearchDirectoriesClick(int dataPosition);
}
