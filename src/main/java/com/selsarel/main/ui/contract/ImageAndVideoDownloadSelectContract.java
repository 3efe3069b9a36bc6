/*
 * Declares the view and presenter methods for picking images and videos to download from a page
 * URL. The view side, V, extends ViewWithPresenter and exposes its Context, while the presenter
 * side, P, extends Presenter and takes URLs with an int SDK level and, for loading, a boolean
 * flag. Chosen items reach P as a SparseArray of DownloadResult together with a list of
 * OutsideFileItem.
 */
package com.selsarel.main.ui.contract;

import android.content.Context;
import android.util.SparseArray;

import com.selsarel.main.business.download.model.DownloadResult;
import com.selsarel.main.model.OutsideFileItem;
import com.selsarel.main.ui.presenter.ImageAndVideoDownloadSelectPresenter;
import com.welvelix.common.runtimepermissionguide.business.RuntimePermissionHelper;
import app.mvp.base.Presenter;
import com.welvelix.common.ui.mvp.view.ViewWithPresenter;

import java.util.List;

public interface ImageAndVideoDownloadSelectContract {
    interface V extends ViewWithPresenter {
        void hideImageAnimation();

        void addImageData(DownloadResult result);

        void showImageAnimation();

        void startDownload();

        void showVideoData(List<ImageAndVideoDownloadSelectPresenter.DownloadVideoItems> items);

        void onAfterTriggerDownload();

        Context getContext();
    }

    interface P extends Presenter {
        void loadVideoData(String url);

        void addImageData(String url, String secCHUA, int sdk);

        /**
         * Takes the same SparseArray and item list shape as sendEvent, plus an int type, a long
         * value and a string code.
         */
        void download(SparseArray<DownloadResult> downloadResultSparseArrays, List<OutsideFileItem> downloadFileItems, int dType, long value, String code);

        void loadImageData(String url, int sdk, boolean flag);

        void sendEvent(List<OutsideFileItem> items, SparseArray<DownloadResult> result, boolean flag, String uri, String extra);

        void checkStoragePermissionAndStartDownload(RuntimePermissionHelper runtimePermissionHelper);
    }
}
