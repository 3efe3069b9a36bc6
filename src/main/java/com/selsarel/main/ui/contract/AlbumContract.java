/*
 * Pairs a view that offers a `Context` and after-callbacks for delete, rename and sort type with a
 * presenter that takes an album id for delete, rename, sort-type lookup and highlight removal.
 */
package com.selsarel.main.ui.contract;

import android.content.Context;

import app.mvp.base.Presenter;
import com.welvelix.common.ui.mvp.view.ViewWithPresenter;

public interface AlbumContract {
    interface V extends ViewWithPresenter {

        Context getContext();

        void afterDeleteAlbum();

        void afterRenameAlbum(String newName);

        void afterGetSortType(int sortType);
    }

    interface P extends Presenter {

        void delete(long albumId);

        void rename(String newName, long albumId);

        void getSortType(long albumId);

        void removeHighlight(long albumId);
    }
}
