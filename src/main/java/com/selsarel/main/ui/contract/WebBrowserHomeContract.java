/*
 * Pairs a view and presenter for the browser home page, which shows BookmarkInfo lists and a tab
 * count. The presenter loads bookmarks, deletes them by long id, refreshes the count and records a
 * last visit time as a long.
 */
package com.selsarel.main.ui.contract;

import android.content.Context;

import com.selsarel.main.model.BookmarkInfo;
import app.mvp.base.Presenter;
import com.welvelix.common.ui.mvp.view.ViewWithPresenter;

import java.util.List;

public interface WebBrowserHomeContract {
    interface V extends ViewWithPresenter {
        void showBookmarks(List<BookmarkInfo> data);

        void updateTabGroupCount(int tabCount);

        Context getContext();
    }

    interface P extends Presenter {
        void loadBookmarks();

        void setBookmarkInfoLastVisitTime(long time);

        void refreshTabCount();

        void deleteBookmarkFromList(long bookmarkId);

    }
}
