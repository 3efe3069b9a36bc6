/*
 * Serves downloaded videos to the video player through the VideoPlayAdapter interface, reading
 * each item from a download task cursor holder. Every per-position method first moves the shared
 * cursor with moveToPosition and then reads from that row. Reads for one position must not
 * interleave with moves for another. The adapter owns the holder: setData closes the previous one
 * and close closes the current one.
 */
package com.selsarel.main.ui.adapter;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.selsarel.common.Constants;
import com.selsarel.main.business.download.db.DownloadTaskDataCursorHolder;
import com.selsarel.main.business.download.model.DownloadTaskData;
import com.selsarel.main.ui.nofication.NotificationHelper;
import com.welvelix.common.AppContext;
import com.welvelix.common.util.FileUtils;
import com.welvelix.thvideoplayer.model.dataadapter.VideoPlayAdapter;

import java.io.File;

public class DownloadTaskVideoAdapter implements VideoPlayAdapter {
    /**
     * Set by setData. isClosed reads it directly, so setData must come before any other call.
     */
    private DownloadTaskDataCursorHolder mCursorHolder;

    public void setData(DownloadTaskDataCursorHolder cursorHolder) {
        if (mCursorHolder != null) {
            mCursorHolder.close();
        }

        mCursorHolder = cursorHolder;
    }

    public DownloadTaskData getData(int position) {
        // Returns null once the holder is closed.
        if (isClosed()) {
            return null;
        }

        mCursorHolder.moveToPosition(position);
        return mCursorHolder.getModel();
    }

    @Override
    public int getCount() {
        if (isClosed()) {
            return 0;
        }
        return mCursorHolder.getCount();
    }

    @Override
    public long getId(int position) {
        // getId and getTaskId do the same lookup and, unlike the other accessors, do not check
        // isClosed first.
        mCursorHolder.moveToPosition(position);
        return mCursorHolder.getId();
    }

    public long getTaskId(int position) {
        mCursorHolder.moveToPosition(position);
        return mCursorHolder.getId();
    }

    @Override
    public Uri getUri(int position) {
        if (isClosed()) {
            return null;
        }

        mCursorHolder.moveToPosition(position);
        // Looking up a URI also dismisses the task's result notification, so every getUri call,
        // and getVideoKey through it, has that effect.
        NotificationHelper.dismissNotification(AppContext.get(), Constants.NotificationIds.getTaskResultNotificationId(mCursorHolder.getId()));
        String filePath = mCursorHolder.getLocalPath();
        // An empty local path gives null rather than a file URI.
        if (!TextUtils.isEmpty(filePath)) {
            return Uri.fromFile(new File(filePath));
        }

        return null;
    }

    @Override
    public String getVideoKey(int position) {
        // Null when getUri returns null, which happens when the adapter is closed or the local
        // path is empty.
        Uri uri = getUri(position);
        return uri == null ? null : uri.toString();
    }

    @Nullable
    @Override
    public Bundle getExtraBundle(int position) {
        return null;
    }

    @Override
    public String getHeaderJson(int position) {
        return null;
    }

    @Override
    public String getName(int position) {
        if (isClosed()) {
            return null;
        }
        mCursorHolder.moveToPosition(position);
        String fileName = mCursorHolder.getName();
        // The stored name is returned without its file extension.
        return FileUtils.getFileNameWithoutExtension(fileName);
    }

    @Override
    public void close() {
        if (!isClosed()) {
            mCursorHolder.close();
        }
    }

    @Override
    public boolean isAudio(int position) {
        // Every item is treated as video.
        return false;
    }

    @Override
    public boolean isClosed() {
        return mCursorHolder.isClosed();
    }

    @Nullable
    @Override
    public String getThumbnailUrl(int position) {
        if (isClosed()) {
            return null;
        }
        mCursorHolder.moveToPosition(position);

        return mCursorHolder.getThumbnailUrl();
    }
}
