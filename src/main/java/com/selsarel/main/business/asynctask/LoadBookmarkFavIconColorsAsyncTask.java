/*
 * Works out a background colour for each bookmark from its favicon, caches new colours through
 * BookmarkController and returns a map from bookmark id to colour. doInBackground runs off the
 * main thread, as with any AsyncTask. It checks the cache first, then decodes the stored favicon
 * and takes its dominant swatch with Palette. onPostExecute hands the map to the listener on the
 * main thread. A colour of 0 means no colour was found, and such bookmarks get the default colour
 * passed to the constructor.
 */
package com.selsarel.main.business.asynctask;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import androidx.collection.LongSparseArray;
import androidx.palette.graphics.Palette;

import com.selsarel.main.business.BookmarkController;
import com.selsarel.main.db.BookmarkDao;
import com.selsarel.main.model.BookmarkInfo;
import com.welvelix.common.ThLog;

import java.util.List;

public class LoadBookmarkFavIconColorsAsyncTask extends AsyncTask<Void, Void, LongSparseArray<Integer>> {

    private static final ThLog gDebug = ThLog.createCommonLogger("LoadBookmarkFavIconColorsAsyncTask");

    public interface LoadBookmarkFavIconColorsAsyncTaskListener {
        void onFavIconColorsLoaded(LongSparseArray<Integer> longSparseArray);
    }

    @SuppressLint("StaticFieldLeak")
    private Context mAppContext;
    private LoadBookmarkFavIconColorsAsyncTaskListener mLoadBookMarkFavIconColorsAsyncTaskListener;
    private BookmarkController mBookmarkController;
    private List<BookmarkInfo> mBookmarkInfoList;
    private int mDefaultBookmarkBgColor;

    public LoadBookmarkFavIconColorsAsyncTask(Context context, List<BookmarkInfo> bookmarkInfoList, int defaultBookmarkBgColor) {
        mAppContext = context.getApplicationContext();
        mBookmarkInfoList = bookmarkInfoList;
        mDefaultBookmarkBgColor = defaultBookmarkBgColor;
        mBookmarkController = BookmarkController.getInstance(mAppContext);
    }

    public void setLoadBookmarkFavIconColorsAsyncTaskListener(LoadBookmarkFavIconColorsAsyncTaskListener listener) {
        mLoadBookMarkFavIconColorsAsyncTaskListener = listener;
    }

    /**
     * Returns the RGB of the first swatch from a palette limited to one colour, or 0 for a null or
     * recycled bitmap or when there are no swatches; callers treat 0 as no colour.
     */
    private int getMainColorOfBookmarkIcon(Bitmap bookMarkIcon) {
        if (bookMarkIcon == null || bookMarkIcon.isRecycled()) {
            return 0;
        }

        Palette.Builder builder = new Palette.Builder(bookMarkIcon);
        // With a single colour allowed, the first swatch is the icon's dominant colour.
        builder.maximumColorCount(1);
        Palette colorPalette = builder.generate();
        List<Palette.Swatch> swatches = colorPalette.getSwatches();
        if (swatches.isEmpty()) {
            gDebug.d("no main swatches colors found");
        } else {
            int color = swatches.get(0).getRgb();
            gDebug.d("main swatches color " + color);
            return color;
        }
        return 0;
    }


    @Override
    public LongSparseArray<Integer> doInBackground(Void... voids) {
        if (mBookmarkInfoList == null || mBookmarkInfoList.size() <= 0) {
            // A null result means the listener is never called; see onPostExecute.
            return null;
        }

        BookmarkDao bookmarkDao = new BookmarkDao(mAppContext);

        LongSparseArray<Integer> longSparseArray = new LongSparseArray<>();
        for (BookmarkInfo bookmarkInfo : mBookmarkInfoList) {
            long bookmarkId = bookmarkInfo.id;

            // 0 from the cache means nothing is cached; a non-zero value is used as is and
            // decoding is skipped.
            int color = mBookmarkController.getBookmarkBgColorCache(bookmarkId);
            if (color == 0) {
                // 可能是本地本来就没有缓存的 或者 刚添加的书签 UI上都使用默认颜色显示
                try {
                    // query favIcon from db to android extra image with palette to get main color, add cache
                    Bitmap bitmapFavIcon = null;
                    byte[] byteFavIcon = bookmarkDao.getBookmarkFavIconById(bookmarkId);
                    if (byteFavIcon != null) {
                        bitmapFavIcon = BitmapFactory.decodeByteArray(byteFavIcon, 0, byteFavIcon.length);
                    }

                    // Missing or undecodable icon bytes leave the bitmap null, so color stays 0
                    // and falls back to the default below.
                    if (bitmapFavIcon != null && !bitmapFavIcon.isRecycled()) {
                        color = getMainColorOfBookmarkIcon(bitmapFavIcon);
                        if (color != 0) {
                            // Only a found colour is cached; the default is never written, so
                            // bookmarks without one are worked out again on each run.
                            mBookmarkController.setBookmarkBgColorCache(bookmarkId, color);
                        }

                        // release the decoded bitmap
                        if (!bitmapFavIcon.isRecycled()) {
                            // The bitmap is used only in this loop, so it is recycled as soon as
                            // its colour has been read.
                            bitmapFavIcon.recycle();
                        }
                    }
                } catch (Exception e) {
                    // ignore any error, such as NullPointer error when bitmap Palette get
                    gDebug.e("Palette get bookmark color error", e);
                }

                // if error happen or Palette can't get swatches colors, color is 0, just use default color
                if (color == 0) {
                    // E.g. a bookmark with no stored favicon ends here with the default colour
                    // given to the constructor.
                    color = mDefaultBookmarkBgColor;
                }
            }

            // 将获取的结果存起来
            longSparseArray.put(bookmarkInfo.id, color);
        }

        return longSparseArray;
    }

    @Override
    public void onPostExecute(LongSparseArray<Integer> longSparseArray) {
        // The listener must be set before the task finishes to receive the map.
        if (longSparseArray != null && mLoadBookMarkFavIconColorsAsyncTaskListener != null) {
            mLoadBookMarkFavIconColorsAsyncTaskListener.onFavIconColorsLoaded(longSparseArray);
        }
    }
}
