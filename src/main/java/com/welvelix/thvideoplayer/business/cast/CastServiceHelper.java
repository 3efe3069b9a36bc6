/*
 * Process-wide store of casting state: status, current index, play mode, shuffled order, cast type
 * and the VideoPlayAdapter whose items are cast. getFileInfos turns each adapter entry into a
 * FileInfo, either an online URL or an existing local file. play, pause and clear forward commands
 * to WebPageServiceController on background threads. play and pause go through only while the
 * running flag set by setAdapter is on. clear returns most of the state to its starting values.
 */
package com.welvelix.thvideoplayer.business.cast;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.welvelix.common.ThLog;
import com.welvelix.common.ThThread;
import com.welvelix.thvideoplayer.model.CastType;
import com.welvelix.thvideoplayer.model.FileInfo;
import com.welvelix.thvideoplayer.model.PlayMode;
import com.welvelix.thvideoplayer.model.dataadapter.VideoPlayAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CastServiceHelper {
    private static final ThLog gDebug = ThLog.createCommonLogger(CastServiceHelper.class.getSimpleName());
    /**
     * Starts as STOP, so isStop() is true until setCastStatus or clear changes it.
     */
    private CastStatus mCastStatus = CastStatus.STOP;
    private int mCurrentIndex = 0;
    private PlayMode mPlayMode = PlayMode.List;
    /**
     * Final list whose contents setShuffledList replaces by copying; getShuffledList returns this
     * live list itself.
     */
    private final List<Integer> mShuffledList = new ArrayList<>();
    private VideoPlayAdapter mAdapter;
    private CastType mCastType = CastType.Video;
    private boolean isCastHandlerRunning = false;

    public boolean isStop() {
        return mCastStatus == CastStatus.STOP;
    }

    public enum CastStatus {
        PLAYING("play"),
        PAUSING("pause"),
        STOP("stop");

        final String mName;

        CastStatus(String name) {
            this.mName = name;
        }

        public String getName() {
            return mName;
        }
    }

    public static CastServiceHelper getInstance() {
        return GInstanceHolder.gInstance;
    }

    /**
     * Holder idiom: the JVM initializes GInstanceHolder on the first getInstance call, which
     * creates the instance lazily and only once.
     */
    public static final class GInstanceHolder {
        static final CastServiceHelper gInstance = new CastServiceHelper();

        private GInstanceHolder() {
        }
    }

    public CastType getCastType() {
        return mCastType;
    }

    public void setCastType(CastType castType) {
        this.mCastType = castType;
    }

    public CastStatus getCastStatus() {
        return mCastStatus;
    }

    public void setCastStatus(CastStatus castStatus) {
        this.mCastStatus = castStatus;
    }

    public int getCurrentIndex() {
        return mCurrentIndex;
    }

    /**
     * No range check here; getFile and getFileInfos check indices against the adapter count.
     */
    public void setCurrentIndex(int currentIndex) {
        mCurrentIndex = currentIndex;
    }

    public PlayMode getPlayMode() {
        return mPlayMode;
    }

    public void setPlayMode(PlayMode playMode) {
        mPlayMode = playMode;
    }

    public VideoPlayAdapter getAdapter() {
        return mAdapter;
    }

    public void setAdapter(VideoPlayAdapter adapter) {
        mAdapter = adapter;
        // Setting the adapter being cast starts the cast session, so play and pause are sent.
        isCastHandlerRunning = adapter != null;
    }

    /**
     * Returns null when the adapter is null or closed, the index is out of range, the path is
     * empty, the scheme is not "file", the file is missing or not a regular file, or anything
     * throws. For example, with 3 items, index 3 gives null.
     */
    public File getFile(int index) {
        if (mAdapter == null || mAdapter.isClosed()) {
            return null;
        }

        if (index < 0 || index >= mAdapter.getCount()) {
            return null;
        }

        try {
            // 使用 adapter 的 getUri 方法获取文件
            Uri uri = mAdapter.getUri(index);
            String path = uri.getPath();
            // A "content" URI is rejected even when it has a path. A null URI throws on getPath
            // and ends in the catch, which also returns null.
            if (TextUtils.isEmpty(path) || !"file".equals(uri.getScheme())) {
                gDebug.e("Invalid path or scheme for index " + index + ", path: " + path);
                return null;
            }
            File file = new File(path);
            if (file.exists() && file.isFile()) {
                return file;
            }
        } catch (Exception e) {
            gDebug.e("Error getting file from adapter at index " + index, e);
            return null;
        }
        return null;
    }

    /**
     * Never returns null. Entries that fail are skipped, so list positions can drift from adapter
     * indices; for example, if index 1 of 3 fails, the entry for index 2 ends up at position 1.
     */
    public List<FileInfo> getFileInfos() {
        List<FileInfo> fileInfoList = new ArrayList<>();

        if (mAdapter == null || mAdapter.isClosed()) {
            gDebug.d("getFileInfos: adapter is null or closed");
            return fileInfoList;
        }

        int count = mAdapter.getCount();
        gDebug.d("getFileInfos: adapter count=" + count);

        for (int i = 0; i < count; i++) {
            try {
                Uri uri = mAdapter.getUri(i);
                String name = mAdapter.getName(i);
                // A null URI gives a null scheme and falls into the local branch, where getFile
                // returns null and the entry is skipped.
                String scheme = uri != null ? uri.getScheme() : null;
                gDebug.d("getFileInfos: index=" + i + ", uri=" + uri + ", scheme=" + scheme);

                // The scheme comparison is case-sensitive, so only lowercase "http" and "https"
                // count as online.
                if ("http".equals(scheme) || "https".equals(scheme)) {
                    // 在线视频
                    fileInfoList.add(FileInfo.newOnlineUrl(uri.toString(), name));
                    gDebug.d("getFileInfos: added online URL fileInfo");
                } else {
                    // 本地文件
                    File file = getFile(i);
                    if (file != null) {
                        fileInfoList.add(FileInfo.newFile(file, file.getAbsolutePath()));
                        gDebug.d("getFileInfos: added local file fileInfo");
                    } else {
                        gDebug.e("getFileInfos: failed to get file for index " + i);
                    }
                }
            } catch (Exception e) {
                gDebug.e("getFileInfos: error at index " + i, e);
            }
        }

        gDebug.d("getFileInfos: total fileInfos=" + fileInfoList.size());
        return fileInfoList;
    }

    public List<Integer> getShuffledList() {
        return mShuffledList;
    }

    public void setShuffledList(List<Integer> playOrder) {
        mShuffledList.clear();
        mShuffledList.addAll(playOrder);
    }

    public void play() {
        // play and pause are ignored unless the cast handler is marked running: setAdapter with
        // an adapter sets the flag, and clear or stopCastHandler resets it.
        if (!isCastHandlerRunning) return;
        // The command runs on a new thread, so the caller does not block on
        // WebPageServiceController.
        playMedia();
    }

    public void pause() {
        if (!isCastHandlerRunning) return;
        pauseMedia();
    }

    /**
     * Turns the flag off first so play and pause calls are dropped during teardown. It resets the
     * adapter, status, shuffled order and index, but keeps the cast type and play mode.
     */
    public void clear() {
        isCastHandlerRunning = false;
        stopMedia();
        stopCastHandler();
        mAdapter = null;
        setCastStatus(CastStatus.STOP);
        mShuffledList.clear();
        mCurrentIndex = 0;
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Detaches the web socket listener and stops play and pause, but leaves the adapter, status
     * and index in place, unlike clear.
     */
    public void stopCastHandler() {
        WebPageServiceController.setWebSocketMessageListener(null);
        mHandler.removeCallbacksAndMessages(null);
        isCastHandlerRunning = false;

    }

    /**
     * Bound to the main looper; clear and stopCastHandler pass a null token, which drops every
     * pending callback and message.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());


    /**
     * Each command gets its own thread, so two quick calls are not ordered with respect to each
     * other.
     */
    private void stopMedia() {
        new ThThread(WebPageServiceController::stopMedia).start();
    }

    private void pauseMedia() {
        new ThThread(WebPageServiceController::pauseMedia).start();
    }

    private void playMedia() {
        new ThThread(WebPageServiceController::playMedia)
                .start();
    }
}
