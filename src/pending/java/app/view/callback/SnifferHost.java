/*
 * Presenter contract for results keyed by long id: sniffing a URL, clearing, removing, renaming,
 * updating selection and title, thumbnails and covers from Bitmaps, downloading, and receiving an
 * rj_2 value through handleSdkData.
 */
package app.view.callback;

import android.graphics.Bitmap;

import com.ironsource.rj_2;

import app.mvp.base.Presenter;

public interface SnifferHost extends Presenter {
    void clearResults();
    void sniffUrl(String url);
    void updateThumbnail(long id, Bitmap bitmap);
    void removeResult(long id);
    void saveThumbnail(long id, Bitmap bitmap);
    void download(long id);
    void handleSdkData(rj_2 data);
    void setCover(long id, Bitmap bitmap);
    void updateResult(long id, boolean selected, String title);
    void renameResult(long id, String name);
}
