/*
 * Holds one load result for the downloaded lists: a cursor holder, counts for all, video, picture
 * and unread items, the sort type in effect and a display-mode group, all as public fields with no
 * logic.
 */
package com.selsarel.main.ui.contract;

import com.selsarel.main.business.download.db.DownloadTaskDataCursorHolder;
import com.selsarel.main.model.DisplayModeGroup;
import com.selsarel.main.model.SortType;

public class DownloadedData {
    public DownloadTaskDataCursorHolder dataList;
    public int allCount;
    public int videoCount;
    public int pictureCount;
    public int unreadCount;
    /**
     * Restricted by the `SortType` int annotation.
     */
    public @SortType
    int sortType;
    public DisplayModeGroup displayModeGroup;
}
