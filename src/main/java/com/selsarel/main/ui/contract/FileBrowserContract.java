/*
 * Pairs a file-browser view with a presenter that lists one directory and adds chosen files,
 * reporting add start, per-file progress, success and failure counts, or that no videos were
 * found.
 */
package com.selsarel.main.ui.contract;

import android.content.Context;

import com.selsarel.main.model.FileBrowserItem;
import app.mvp.base.Presenter;
import com.welvelix.common.ui.mvp.view.ViewWithPresenter;

import java.io.File;
import java.util.List;

public interface FileBrowserContract {

    interface V extends ViewWithPresenter {
        void onDataLoaded(List<FileBrowserItem> items);

        void onAddStart();

        void onAddProgressUpdate(int current, int total);

        void onAddEnd(int success, int failed);

        void onNoVideosFound();

        Context getContext();
    }

    interface P extends Presenter {
        /**
         * The directory to list is given as a `File`, and the items come back through
         * `onDataLoaded`.
         */
        void loadData(File curDir);
        /**
         * Progress is reported as current count out of total, and the end as success and failed
         * counts.
         */
        void addFiles(List<File> addPathList);
    }
}
