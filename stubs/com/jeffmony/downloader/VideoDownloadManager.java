// Stand-in for com.jeffmony.downloader.VideoDownloadManager of jeffmony's VideoDownloader (not
// served): the members the app calls. An HLS task is downloaded segment by segment into
// <cache root>/<md5 of url>/ (the root set by initConfig, else <temp dir>/video_download),
// reporting progress, then the segments (decrypted when the playlist is AES-128 encrypted) are
// joined into one .ts file whose path the task reports on success. A paused task keeps its finished segments and continues from them on resume.
package com.jeffmony.downloader;

import android.content.Context;

import com.jeffmony.downloader.listener.DownloadListener;
import com.jeffmony.downloader.m3u8.M3U8;
import com.jeffmony.downloader.m3u8.M3U8Seg;
import com.jeffmony.downloader.m3u8.M3U8Utils;
import com.jeffmony.downloader.model.VideoTaskItem;
import com.jeffmony.downloader.utils.SpeedUtils;
import com.jeffmony.downloader.utils.VideoDownloadUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class VideoDownloadManager {
    private static final int ERROR_NETWORK = 2;
    private static final int ERROR_FILE = 3;
    private static volatile VideoDownloadManager sInstance;

    private final ExecutorService mExecutor = Executors.newFixedThreadPool(3);
    private final Map<String, Task> mTasks = new ConcurrentHashMap<>();
    private DownloadListener mGlobalListener = new DownloadListener() {
    };

    private static final class Task {
        final VideoTaskItem item;
        Map<String, String> headers;
        List<String> referers;
        volatile boolean paused;
        volatile boolean deleted;

        Task(VideoTaskItem item, Map<String, String> headers, List<String> referers) {
            this.item = item;
            this.headers = headers;
            this.referers = referers;
        }
    }

    public static VideoDownloadManager getInstance() {
        if (sInstance == null) {
            synchronized (VideoDownloadManager.class) {
                if (sInstance == null) {
                    sInstance = new VideoDownloadManager();
                }
            }
        }
        return sInstance;
    }

    public void setGlobalDownloadListener(DownloadListener listener) {
        mGlobalListener = listener;
    }

    /**
     * Whether the manager holds a task for this url, running or paused.
     */
    public boolean isDownloading(String url) {
        return url != null && mTasks.containsKey(url);
    }

    public void startDownload(VideoTaskItem item, Map<String, String> headers, List<String> referers) {
        Task task = new Task(item, headers, referers);
        item.setTaskState(1);
        mTasks.put(item.getUrl(), task);
        mGlobalListener.onDownloadPending(item);
        mExecutor.execute(() -> run(task));
    }

    public void pauseDownloadTask(String url) {
        Task task = url == null ? null : mTasks.get(url);
        if (task != null) {
            task.paused = true;
        }
    }

    public void resumeDownload(String url, Map<String, String> headers, List<String> referers) {
        Task task = url == null ? null : mTasks.get(url);
        if (task == null) {
            return;
        }
        task.headers = headers;
        task.referers = referers;
        task.paused = false;
        mGlobalListener.onDownloadPending(task.item);
        mExecutor.execute(() -> run(task));
    }

    /**
     * Forgets the task for this url, stopping it; its downloaded files go too when deleteFiles.
     */
    public void deleteVideoTask(String url, boolean deleteFiles) {
        if (url == null) {
            return;
        }
        Task task = mTasks.remove(url);
        if (task != null) {
            task.deleted = true;
        }
        if (deleteFiles) {
            deleteRecursively(taskDir(url));
        }
    }

    private VideoDownloadConfig mConfig;

    /**
     * Segments of each task then go under the config's cache root instead of the temp dir.
     */
    public void initConfig(VideoDownloadConfig config) {
        mConfig = config;
    }

    public static class Build {
        private String mCacheRoot;

        public Build(Context context) {
        }

        public Build setCacheRoot(String cacheRoot) {
            mCacheRoot = cacheRoot;
            return this;
        }

        public VideoDownloadConfig buildConfig() {
            return new VideoDownloadConfig(mCacheRoot);
        }
    }

    private File taskDir(String url) {
        VideoDownloadConfig config = mConfig;
        String root = config != null && config.getCacheRoot() != null ? config.getCacheRoot()
                : System.getProperty("java.io.tmpdir") + File.separator + "video_download";
        return new File(root, VideoDownloadUtils.computeMD5(url));
    }

    private static void deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }

    private boolean stopped(Task task) {
        if (task.deleted) {
            return true;
        }
        if (task.paused) {
            mGlobalListener.onDownloadPause(task.item);
            return true;
        }
        return false;
    }

    private void fail(Task task, int errorCode) {
        if (task.deleted) {
            return;
        }
        task.item.setErrorCode(errorCode);
        mTasks.remove(task.item.getUrl());
        mGlobalListener.onDownloadError(task.item);
    }

    private void run(Task task) {
        VideoTaskItem item = task.item;
        mGlobalListener.onDownloadPrepare(item);
        M3U8 m3u8;
        try {
            m3u8 = M3U8Utils.parseNetworkM3U8Info(item.getUrl(), task.headers, task.referers, 1, 0);
        } catch (IOException e) {
            fail(task, ERROR_NETWORK);
            return;
        }
        Map<String, String> headers = m3u8.getHeaderMap();
        List<M3U8Seg> segments = m3u8.getTsList();
        File dir = taskDir(item.getUrl());
        if (!dir.isDirectory() && !dir.mkdirs()) {
            fail(task, ERROR_FILE);
            return;
        }
        if (stopped(task)) {
            return;
        }
        mGlobalListener.onDownloadStart(item);

        SpeedUtils speedUtils = new SpeedUtils();
        long downloaded = 0;
        List<File> files = new ArrayList<>();
        for (int i = 0; i < segments.size(); i++) {
            File segFile = new File(dir, i + ".ts");
            files.add(segFile);
            if (!segFile.exists()) {
                if (stopped(task)) {
                    return;
                }
                try {
                    byte[] bytes = M3U8Utils.getContentFromUrl(segments.get(i).getUrl(), headers, 0);
                    File part = new File(dir, i + ".ts.part");
                    Files.write(part.toPath(), bytes);
                    if (!part.renameTo(segFile)) {
                        fail(task, ERROR_FILE);
                        return;
                    }
                } catch (IOException e) {
                    fail(task, ERROR_NETWORK);
                    return;
                }
            }
            downloaded += segFile.length();
            item.setDownloadSize(downloaded);
            item.setPercent((i + 1) * 100f / segments.size());
            item.setSpeed(speedUtils.getCurrentSpeed(System.currentTimeMillis(), downloaded));
            mGlobalListener.onDownloadProgress(item);
            mGlobalListener.onDownloadSpeed(item);
        }
        if (stopped(task)) {
            return;
        }

        byte[] key = null;
        if (m3u8.getEncryptionKeyUrl() != null) {
            try {
                key = M3U8Utils.getContentFromUrl(m3u8.getEncryptionKeyUrl(), headers, 0);
            } catch (IOException e) {
                fail(task, ERROR_NETWORK);
                return;
            }
        }
        File merged = new File(dir, "merged.ts");
        try (OutputStream out = new FileOutputStream(merged)) {
            for (int i = 0; i < files.size(); i++) {
                byte[] bytes = Files.readAllBytes(files.get(i).toPath());
                out.write(key != null ? M3U8Utils.decrypt(bytes, m3u8.getEncryptionIVStr(), key) : bytes);
                mGlobalListener.onDownloadPostProcess(item, (i + 1) * 100 / files.size());
            }
        } catch (IOException e) {
            fail(task, ERROR_FILE);
            return;
        }
        for (File file : files) {
            file.delete();
        }
        if (task.deleted) {
            return;
        }
        mTasks.remove(item.getUrl());
        item.setFilePath(merged.getAbsolutePath());
        item.setTotalSize(merged.length());
        item.setPercent(100f);
        mGlobalListener.onDownloadSuccess(item);
    }
}
