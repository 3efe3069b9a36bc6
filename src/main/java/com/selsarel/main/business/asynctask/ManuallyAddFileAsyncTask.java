/*
 * Collects video files from a list of files and folders, descending into folders, and records each
 * video that ManuallyAddedFileDao does not already hold and MediaStoreHelper.getVideoInfo cannot
 * find. runInBackground builds the list, stores it in mVideoList and counts skipped videos in
 * mExistingCount. onProgressUpdate and onPostRun read those two fields to report totals. Start,
 * progress and end go to an optional OnAddFilesUpdateCallback, which must be set before the task
 * runs for onAddStart to fire.
 */
package com.selsarel.main.business.asynctask;

import android.content.Context;

import com.selsarel.common.util.MediaStoreHelper;
import com.selsarel.main.business.PathHelper;
import com.selsarel.main.db.ManuallyAddedFileDao;
import com.selsarel.main.model.ManuallyAddedFileInfo;
import com.welvelix.common.ThLog;
import com.welvelix.common.business.ManagedAsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ManuallyAddFileAsyncTask extends ManagedAsyncTask<Void, Integer, Void> {
    private static final ThLog gDebug = ThLog.createCommonLogger("ManuallyAddFileAsyncTask");
    private final List<File> mFileList;
    private final Context mContext;
    private OnAddFilesUpdateCallback mOnAddFilesUpdateCallback;
    /**
     * Counts collected videos that were skipped because they were already recorded or the media
     * store knows them; onAddEnd receives it as its second argument.
     */
    private int mExistingCount;
    /**
     * Stays null until the collection step in runInBackground finishes; onPostRun treats null the
     * same as an empty list.
     */
    private List<File> mVideoList;

    public ManuallyAddFileAsyncTask(Context context, List<File> fileList) {
        mContext = context;
        mFileList = fileList;
        mExistingCount = 0;
    }

    public void setOnMoveInUpdateCallback(OnAddFilesUpdateCallback callback) {
        mOnAddFilesUpdateCallback = callback;
    }

    @Override
    public void onPreRun() {
        if (mOnAddFilesUpdateCallback != null) {
            mOnAddFilesUpdateCallback.onAddStart();
        }
    }

    @Override
    public Void runInBackground(Void... params) {
        // With no context nothing is collected, so mVideoList stays null and onPostRun reports
        // onAddEnd(0, 0).
        if (mContext == null) {
            return null;
        }

        List<File> videoList = new ArrayList<>();
        for (File file : mFileList) {
            // A directory passes whatever its name and is walked by getAllVideosInFolder. Any
            // other path passes only if it has a video suffix and is an existing regular file, so
            // a missing "a.mp4" is dropped here.
            if (file.isDirectory()||PathHelper.hasVideoSuffix(file.getAbsolutePath())) {
                if (file.isDirectory()){
                    videoList.addAll(getAllVideosInFolder(file));
                }else {
                    if (file.isFile()){
                        videoList.add(file);
                    }
                }
            }
        }
        mVideoList = videoList;

        ManuallyAddedFileDao manuallyAddedFileDao = new ManuallyAddedFileDao(mContext);
        // The index runs over the whole collected list, so the published value i + 1 is a position
        // in that list, not a count of inserts. Skipped entries publish nothing, so progress can
        // jump, for example from 1 to 4.
        for (int i = 0; i < videoList.size(); i++) {
            String path = videoList.get(i).getAbsolutePath();
            boolean isFileExists = manuallyAddedFileDao.isFileExists(path);
            // Only files that are neither already added nor known to the media store get inserted
            if (!isFileExists&&MediaStoreHelper.getVideoInfo(mContext, path)==null) {
                ManuallyAddedFileInfo info = new ManuallyAddedFileInfo();
                info.setPath(path);
                info.setName(videoList.get(i).getName());
                info.setAddTime(System.currentTimeMillis());
                // The folder id is the media store bucket id of the parent directory, parsed as a
                // long, when one exists. Otherwise it is the value calculateMD5 returns for the
                // parent path. requireNonNull throws if the file has no parent.
                String folderId = MediaStoreHelper.getBucketIdByPath(mContext, videoList.get(i).getParent());
                if (folderId != null) {
                    info.setFolderId(Long.parseLong(folderId));
                } else {
                    info.setFolderId(MediaStoreHelper.calculateMD5(Objects.requireNonNull(videoList.get(i).getParent())));
                }

                long rowId = manuallyAddedFileDao.insertManuallyAddedFile(info);
                // An insert result of -1 is logged and ends the run at once, so files later in the
                // list are neither inserted nor counted as existing.
                if (rowId == -1) {
                    gDebug.e("insert into ManuallyAddedTable error");
                    return null;
                }
                publishProgress(i + 1);
            } else {
                mExistingCount++;
            }
        }

        return null;
    }

    /**
     * Walks subdirectories depth first and keeps only regular files with a video suffix. listFiles
     * returns null for a directory it cannot read, and such a folder adds nothing.
     */
    private List<File> getAllVideosInFolder(File folder){
        List<File> videoList=new ArrayList<>();
        File[] files=folder.listFiles();
        if (files!=null){
            for (File file : files) {
                if (file.isDirectory()){
                    videoList.addAll(getAllVideosInFolder(file));
                }else {
                    if (file.isFile()&&PathHelper.hasVideoSuffix(file.getAbsolutePath())){
                        videoList.add(file);
                    }
                }
            }
        }
        return videoList;
    }

    @Override
    public void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        if (mOnAddFilesUpdateCallback != null) {
            // The total is the full collected list size; mVideoList is assigned before any
            // progress is published.
            mOnAddFilesUpdateCallback.onAddProgressUpdate(values[0], mVideoList.size());
        }
    }

    @Override
    public void onPostRun(Void result) {
        if (mOnAddFilesUpdateCallback != null) {
            // The first count is every collected video, including the skipped ones counted in the
            // second; for example 5 videos with 2 already present gives onAddEnd(5, 2).
            if (mVideoList != null && mVideoList.size() > 0) {
                mOnAddFilesUpdateCallback.onAddEnd(mVideoList.size(), mExistingCount);
            } else {
                mOnAddFilesUpdateCallback.onAddEnd(0, 0);
            }
        }
    }

    public interface OnAddFilesUpdateCallback {
        void onAddStart();

        void onAddProgressUpdate(int progress, int total);

        void onAddEnd(int movedCount, int existingCount);
    }
}
