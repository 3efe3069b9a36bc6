/*
 * Pairs a view and presenter for managing browser tabs identified by long ids. The presenter loads
 * tab groups, adds tabs, closes one or all, handles clicks and clears the thumbnail cache. The
 * view gets the groups with a selected index, and both close callbacks hand back the ids of the
 * remaining tabs, with afterCloseTab also flagging whether the closed tab was selected.
 */
package com.selsarel.main.ui.contract;

import android.content.Context;

import com.selsarel.main.model.TabGroup;
import app.mvp.base.Presenter;
import com.welvelix.common.ui.mvp.view.ViewWithPresenter;

import java.util.List;

public interface WebBrowserManageTabContract {
    interface V extends ViewWithPresenter {
        void initTitleBar(boolean showCloseAll, int titleResId);

        void showData(List<TabGroup> data, int selectedIndex);

        void afterAddNewTab(long newTabId);

        void afterCloseTab(long[] remainTabIds, boolean isSelectedTab);

        void handlerItemClick(long clickedTabId);

        void afterCloseAllTabs(long[] remainTabIds);

        Context getContext();
    }

    interface P extends Presenter {
        void loadData();

        void updateTabCountAsync();

        void handleCloseTab(long removeTabId);

        void handleItemClick(long clickedTabId);

        void clearTabThumbnailCache();

        void addNewTab();

        void closeAllTabs();
    }
}
