/*
 * Extends the shared bottom-menu contract for a file list in one folder. The presenter loads files
 * by folder id and sort type, looks up vault file names by path and sets favorites in bulk. The
 * view adds callbacks for the loaded files, the favorite result and a missing storage permission.
 */
package com.selsarel.main.ui.contract;

import com.selsarel.main.model.OutsideFileItem;
import com.selsarel.main.model.PlayHistoryInfo;
import com.selsarel.main.model.SortType;

import java.util.List;

public interface AllLocalVideoListContract {

    interface V extends BaseLocalBottomMenuContract.V {
        /**
         * Delivers the file items together with a separate list of play-history records in one
         * call.
         */
        void showFiles(List<OutsideFileItem> items, List<PlayHistoryInfo> playHistoryInfoList);

        void onBatchSetMyFavoritesSuccess(boolean isFavorite);

        void onNoStoragePermission();
    }

    interface P extends BaseLocalBottomMenuContract.P {
        void loadFiles(long folderId, @SortType int sortType);

        String getVaultFileNameByPath(String path);

        /**
         * Passes an all-selected flag alongside the explicit path list.
         */
        void batchSetMyFavorites(List<String> pathList, boolean isFavorite, boolean isAllSelected);
    }
}
