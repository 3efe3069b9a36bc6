package contract;

import android.util.SparseArray;

import java.util.ArrayList;

import app.mvp.base.Presenter;

/**
 * Presenter of the image and video download select sheet: loads the detected videos and images of
 * a page, checks images, and starts the downloads of the chosen entries.
 */
public interface ImageAndVideoDownloadContract extends Presenter {
    void startDownload(ArrayList items, SparseArray states, boolean isFromDirector, String cookie, String userAgent);

    void loadVideos(String url);

    void detectImage(int what, String url, String key);

    void loadImages(int what, String url, boolean clearSelectedKeys);

    void clickDownload(SparseArray states, ArrayList entries, int position);
}
