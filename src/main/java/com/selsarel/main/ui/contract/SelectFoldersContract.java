/*
 * Pairs a view and presenter for choosing a target folder. Folders reach the view as
 * OutsideFolderItem lists; moveToFolder takes the source paths plus a target path, and
 * onFilesMoved reports successes against the total.
 */
package com.selsarel.main.ui.contract;

import android.content.Context;

import com.selsarel.main.model.OutsideFolderItem;
import app.mvp.base.Presenter;
import com.welvelix.common.ui.mvp.view.ViewWithPresenter;

import java.util.List;

public interface SelectFoldersContract {
    interface V extends ViewWithPresenter {

        void onFoldersLoaded(List<OutsideFolderItem> items);

        void onFilesMoved(int successCount, int totalCount);

        Context getContext();
    }

    interface P extends Presenter {

        void loadFolders();

        void moveToFolder(List<String> pathList, String path);
    }
}
