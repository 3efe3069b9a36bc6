/*
 * Starts photo folder loading for a PhotoFolderListView and holds static helpers that work on
 * folder summaries. loadFolders tags each load with a new request id and hands the application
 * context to PhotoFolderLoader on the high-priority pool.
 */
package com.selsarel.main.ui.presenter;

import android.content.Context;
import android.os.Environment;

import app.media.Summary;

import app.view.callback.PhotoFolderListContract;
import app.view.callback.PhotoFolderListView;

import app.logging.Logger2;
import com.welvelix.common.ThreadPoolExecutors;

import app.media3.StorageUtils;

import app.presenter.tasks.PhotoFolderLoader;

import app.mvp.base.BasePresenter;

public class CastPickPhotoFolderListPresenter extends BasePresenter<PhotoFolderListView> implements PhotoFolderListContract {

    public int folderRequestId;
    public static final Logger2 logger = Logger2.forClass(CastPickPhotoFolderListPresenter.class);

    /**
     * Get path of summary folder.
     *
     * @param summary summary folder
     * @return path
     */
    public static String getFolderPath(Summary summary) {
        // A title wins whenever it is set. With no title, the key "/sdcard/DCIM/a.jpg" gives
        // "/sdcard/DCIM". A key with no slash, or a title and key that are both null, falls back
        // to the external storage root.
        if (summary.title == null && summary.key != null) {
            if (-1 != summary.key.lastIndexOf('/')) {
                return summary.key.substring(0, summary.key.lastIndexOf('/'));
            }
        } else if (summary.title != null) {
            return summary.title;
        }
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * @param summary summary
     */
    public static void validateFolder(Summary summary) {
        if (summary.title == null || !summary.title.equals("Camera")) {
            if ((summary.title == null || !summary.title.equals("Screenshots")) && summary.name != null) {
                String sdcardPath = StorageUtils.getSdcardPath();
                summary.name.startsWith(sdcardPath);
            }
        }
    }

    /**
     * Fetch folder asynchronously.
     */
    @Override
    public final void loadFolders(int orderBy) {
        // The counter goes up before the view check, so even a call that returns early advances
        // it, and each loader receives a larger id than the one before.
        int requestId = ++folderRequestId;
        PhotoFolderListView view = this.view;
        if (view == null || view.getContext() == null) {
            return;
        }

        // The loader gets the application context rather than the view's own context.
        Context appContext = view.getContext().getApplicationContext();

        PhotoFolderLoader task = new PhotoFolderLoader(this,appContext, orderBy, requestId);
        ThreadPoolExecutors.HIGH_PRIORITY.execute(task);
    }
}
