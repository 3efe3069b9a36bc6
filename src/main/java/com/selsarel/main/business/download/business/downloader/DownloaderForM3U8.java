/*
 * Runs HLS (m3u8) downloads through VideoDownloadManager and turns the manager's task events into
 * calls on a DownloadCallback. startDownload stores each DownloadInput in mDownloadTaskMap under
 * its id and passes that id to the manager as the task's fourth constructor argument. The listener
 * reads it back through getGroupName() to find the input again, and hands most of the work to a
 * two-thread pool. On success the code does one of two things: it moves the single finished file
 * to its destination, or, when an audio URL is set, it downloads video, then audio, then combines
 * them. After either, it fetches listed subtitles and reports completion. setCallback must be
 * called before startDownload, because startDownload and the path helpers call mCallback without a
 * null check.
 */
package com.selsarel.main.business.download.business.downloader;

import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.jeffmony.downloader.VideoDownloadManager;
import com.jeffmony.downloader.listener.DownloadListener;
import com.jeffmony.downloader.model.VideoTaskItem;
import com.jeffmony.downloader.utils.VideoDownloadUtils;
import com.selsarel.common.util.FileOperationHelper;
import com.selsarel.common.util.WifiUtils;
import com.selsarel.main.business.ConfigHost;
import com.welvelix.common.AppContext;
import com.welvelix.common.OkHttpClientSingleton;
import com.welvelix.common.ThLog;
import com.welvelix.common.util.AndroidUtils;
import com.welvelix.common.util.FileUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.BufferedSink;
import okio.Okio;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloaderForM3U8 {

    static final ThLog gDebug = ThLog.fromClass(DownloaderForM3U8.class);

    /**
     * Receives every state change. The listener's pooled tasks skip their work while this is null;
     * the public methods do not check it.
     */
    DownloadCallback mCallback;
    /**
     * Listener handlers queue their work here. With two threads, two events for the same task may
     * be handled at once, so the order they reach mCallback is not fixed. The success handler also
     * runs blocking file moves, combines and subtitle downloads on one of these threads.
     */
    final ExecutorService mExecutorService = Executors.newFixedThreadPool(2);

    /**
     * Maps a download id to its input. Every listener handler looks events up here and drops those
     * whose id is absent. An entry is removed after each successful phase, and startDownload adds
     * it again for the audio phase.
     */
    final ConcurrentHashMap<Long, DownloadInput> mDownloadTaskMap = new ConcurrentHashMap<>();
    /**
     * Holds, per id, the time in milliseconds when an intermediate post-processing progress value
     * was last forwarded. onDownloadPostProcess uses it to throttle.
     */
    final ConcurrentHashMap<Long, Long> mProcessingMap = new ConcurrentHashMap<>();

    /**
     * Field initializers run before a constructor body, so mListener is already built when it is
     * registered here. From then on, the manager's task events arrive in that listener.
     */
    public DownloaderForM3U8() {
        VideoDownloadManager.getInstance().setGlobalDownloadListener(mListener);
    }

    public void setCallback(DownloadCallback callback) {
        mCallback = callback;
    }

    /**
     * Returns false for an unknown id. Otherwise the manager decides, using the input's current
     * downloading URL.
     */
    public boolean hasRunningTask(long id) {
        DownloadInput downloadInput = mDownloadTaskMap.get(id);
        if (downloadInput == null) {
            return false;
        }

        return VideoDownloadManager.getInstance().isDownloading(downloadInput.getDownloadingUrl());
    }

    /**
     * The input is stored only when its id is absent, so an earlier object for the same id wins.
     * Its destLocalPath, headers and referers are used, while the URL comes from the argument.
     * Nothing happens, and no callback fires, unless the new task item reports itself as an
     * initial task.
     */
    public void startDownload(DownloadInput downloadInput) {
        if (mDownloadTaskMap.size() == 0 || !mDownloadTaskMap.containsKey(downloadInput.id)) {
            mDownloadTaskMap.put(downloadInput.id, downloadInput);
        }

        DownloadInput currentInput = mDownloadTaskMap.get(downloadInput.id);
        if (currentInput != null) {
            // The last segment of the destination path becomes the task's display name.
            String name = FileUtils.getFileNameFromUrl(currentInput.destLocalPath);
            VideoTaskItem taskItem = new VideoTaskItem(downloadInput.getDownloadingUrl(), "", name, String.valueOf(currentInput.id));
            if (taskItem.isInitialTask()) {
                // Any earlier manager record for this URL is deleted with false before the
                // restart. cancelDownload passes true instead.
                VideoDownloadManager.getInstance().deleteVideoTask(taskItem.getUrl(), false);

                Map<String, String> headerMap = VideoDownloadUtils.parseStringToMap(currentInput.requestHeader);
                List<String> refererList = VideoDownloadUtils.parseStringToList(currentInput.refererListStr);

                // onStartDownload is reported here, before the manager call. onDownloadStart may
                // report it a second time once the manager actually starts.
                mCallback.onStartDownload(downloadInput.id);
                VideoDownloadManager.getInstance().startDownload(taskItem, headerMap, refererList);
            }
        }
    }

    /**
     * Only the manager task is paused. The map entry stays, so resumeDownload can still find the
     * input.
     */
    public void pauseDownload(String url) {
        VideoDownloadManager.getInstance().pauseDownloadTask(url);
    }

    /**
     * The download resumes in place only when the id is tracked and the manager reports its URL as
     * downloading. Otherwise it falls back to a fresh startDownload. Unlike startDownload, this
     * path uses referrerUrl as the single referer when the parsed list is empty.
     */
    public void resumeDownload(DownloadInput downloadInput) {

        String url = downloadInput.getDownloadingUrl();
        if (mDownloadTaskMap.containsKey(downloadInput.id) && mDownloadTaskMap.get(downloadInput.id) != null
                && VideoDownloadManager.getInstance().isDownloading(url)) {

            Map<String, String> headerMap = VideoDownloadUtils.parseStringToMap(downloadInput.requestHeader);
            List<String> refererList = VideoDownloadUtils.parseStringToList(downloadInput.refererListStr);
            if (refererList.size() == 0) {
                refererList.add(downloadInput.referrerUrl);
            }

            VideoDownloadManager.getInstance().resumeDownload(url, headerMap, refererList);
        } else {
            startDownload(downloadInput);
        }
    }

    /**
     * The task is deleted in the manager, passing true. mDownloadTaskMap is left untouched, so any
     * later events for the id still find the input.
     */
    public void cancelDownload(DownloadInput downloadInput) {
        VideoDownloadManager.getInstance().deleteVideoTask(downloadInput.getDownloadingUrl(), true);
    }

    /**
     * FileUtils supplies a name that does not clash with an existing file. Only when that differs
     * from destLocalPath is the input's path changed and onTargetFilePathUpdate fired.
     */
    final void ensureTargetPath(DownloadInput downloadInput) {
        File targetFile = new File(downloadInput.destLocalPath);
        File existsFile = FileUtils.getNewNameIfExists(targetFile);
        if (!existsFile.getAbsolutePath().equals(downloadInput.destLocalPath)) {
            downloadInput.destLocalPath = existsFile.getAbsolutePath();
            mCallback.onTargetFilePathUpdate(downloadInput.id, downloadInput.destLocalPath);
        }
    }

    /**
     * After removal, listener events for this id are ignored and hasRunningTask returns false.
     */
    final void removeDownloadUrl(long id) {
        mDownloadTaskMap.remove(id);
    }

    /**
     * Only the last path segment is normalized; the parent directory stays. It returns true only
     * when the path actually changed, which tells the success handler to try the move once more.
     * An unchanged name returns false, and the caller then gives up.
     */
    final boolean normalizeDestFileName(DownloadInput downloadInput) {
        File input = new File(downloadInput.destLocalPath);
        String oldFileName = input.getName();
        String newFileName = FileUtils.normalizeFileName(oldFileName);
        gDebug.d("normalizeDestFileName, old name: " + oldFileName + ", new name: " + newFileName);
        if (!newFileName.equals(oldFileName)) {
            File targetFile = new File(input.getParentFile(), newFileName);
            downloadInput.destLocalPath = targetFile.getAbsolutePath();
            mCallback.onTargetFilePathUpdate(downloadInput.id, downloadInput.destLocalPath);
            return true;
        }
        return false;
    }

    /**
     * Returns false for an empty path, a missing source or an IOException from the move. The
     * target goes through getNewNameIfExists again, so the file may land under a different name
     * than targetPath. That final name is neither returned nor written back to the input.
     */
    final boolean moveFile(String filePath, String targetPath) {
        gDebug.d("moveFile, filePath:" + filePath + ", targetPath: " + targetPath);
        if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(targetPath)) {
            gDebug.d("file path or targetPath is null");
            return false;
        }

        File srcFile = new File(filePath);
        if (!srcFile.exists()) {
            gDebug.e("srcFile not exist");
            return false;
        }

        File destFile = new File(targetPath);
        destFile = FileUtils.getNewNameIfExists(destFile);
        try {
            FileUtils.moveFile(srcFile, destFile, true);
        } catch (IOException e) {
            gDebug.e("Move error", e);
            return false;
        }
        return true;
    }

    @WorkerThread
    final void downloadSubtitle(DownloadInput downloadInput, DownloadSubtitleCallback callback) {
        if (TextUtils.isEmpty(downloadInput.subtitleJsonStr)) {
            gDebug.d("subtitleJsonStr is empty, skip subtitle download");
            callback.onSubtitleDownloadComplete(downloadInput.id, null);
            return;
        }

        try {
            JSONArray subtitleArray = new JSONArray(downloadInput.subtitleJsonStr);
            if (subtitleArray.length() == 0) {
                gDebug.d("subtitleArray is empty, skip subtitle download");
                callback.onSubtitleDownloadComplete(downloadInput.id, null);
                return;
            }

            // 获取视频文件路径和名称
            File videoFile = new File(downloadInput.localPath);
            String videoDir = videoFile.getParent();
            String videoName = videoFile.getName();
            // 去掉扩展名（如果有）
            int lastDotIndex = videoName.lastIndexOf('.');
            // The extension is stripped only when the dot is past index 0, so "movie.mp4" becomes
            // "movie" while ".hidden" keeps its dot.
            if (lastDotIndex > 0) {
                videoName = videoName.substring(0, lastDotIndex);
            }

            // Holds only the subtitles that were saved. Entries that fail are logged and skipped,
            // so the list can be shorter than the array.
            List<String> subtitlePaths = new ArrayList<>();

            // 遍历所有字幕
            for (int i = 0; i < subtitleArray.length(); i++) {
                // Array items that are not objects, or that lack a language or a URL, are skipped
                // without error.
                JSONObject subtitleObj = subtitleArray.optJSONObject(i);
                if (subtitleObj == null) {
                    continue;
                }

                String language = subtitleObj.optString("subtitle_language", "");
                String subtitleM3U8Url = subtitleObj.optString("subtitle_url", "");

                if (TextUtils.isEmpty(language) || TextUtils.isEmpty(subtitleM3U8Url)) {
                    gDebug.d("subtitle language or url is empty, skip");
                    continue;
                }

                // 解析m3u8文件，提取实际字幕文件URL
                String subtitleUrl = parseSubtitleUrlFromM3U8(subtitleM3U8Url, downloadInput);
                if (TextUtils.isEmpty(subtitleUrl)) {
                    gDebug.d("Failed to parse subtitle URL from m3u8: " + subtitleM3U8Url);
                    continue;
                }

                // 获取字幕文件扩展名
                String subtitleExtension = getSubtitleExtension(subtitleUrl);
                // An extension outside .vtt, .srt, .ass and .ssa comes back empty, so the file is
                // saved as .vtt.
                if (TextUtils.isEmpty(subtitleExtension)) {
                    subtitleExtension = ".vtt"; // 默认使用.vtt
                }

                // 构建字幕文件路径：视频路径 + 字幕语言 + 扩展名
                String subtitleFileName = videoName + "." + language + subtitleExtension;
                // With videoName "movie", language "en" and extension ".vtt", the file is
                // "movie.en.vtt" beside the video.
                File subtitleFile = new File(videoDir, subtitleFileName);
                // A separator inside the language changes the File's name. For example, "x/en"
                // gives the name "en.vtt", which does not equal "movie.x/en.vtt". Such an entry is
                // skipped, so every file stays directly in videoDir.
                if (!subtitleFile.getName().equals(subtitleFileName)) {
                    gDebug.d("subtitle language is not a valid file name part, skip: " + language);
                    continue;
                }

                // 下载字幕文件（带重试机制）
                boolean success = downloadSubtitleFileWithRetry(subtitleUrl, subtitleFile, downloadInput, 3);
                if (success) {
                    gDebug.d("Subtitle downloaded successfully: " + subtitleFile.getAbsolutePath());
                    subtitlePaths.add(subtitleFile.getAbsolutePath());
                } else {
                    gDebug.d("Failed to download subtitle file after retries: " + subtitleUrl);
                }
            }

            callback.onSubtitleDownloadComplete(downloadInput.id, subtitlePaths);
        } catch (JSONException e) {
            gDebug.e("Failed to parse subtitleJsonStr: " + downloadInput.subtitleJsonStr, e);
            callback.onSubtitleDownloadError(downloadInput.id, 11);
        } catch (Exception e) {
            gDebug.e("Error downloading subtitle", e);
            callback.onSubtitleDownloadError(downloadInput.id, 11);
        }
    }

    /**
     * 从m3u8文件URL中解析实际字幕文件URL
     *
     * @param m3u8Url       m3u8文件URL
     * @param downloadInput 下载输入参数
     * @return 实际字幕文件URL，如果解析失败返回null
     */
    @WorkerThread
    private String parseSubtitleUrlFromM3U8(String m3u8Url, DownloadInput downloadInput) {
        if (TextUtils.isEmpty(m3u8Url)) {
            return null;
        }

        // 先尝试从URL参数中解析
        try {
            // 解析URL参数中的url字段
            int urlParamIndex = m3u8Url.indexOf("url=");
            if (urlParamIndex > 0) {
                String urlParam = m3u8Url.substring(urlParamIndex + 4); // +4 表示跳过 "url="
                // 如果还有其他参数，只取第一个参数
                int ampIndex = urlParam.indexOf("&");
                if (ampIndex > 0) {
                    urlParam = urlParam.substring(0, ampIndex);
                }
                // URL解码
                String decodedUrl = URLDecoder.decode(urlParam, "UTF-8");
                if (!TextUtils.isEmpty(decodedUrl) && (decodedUrl.endsWith(".vtt") || decodedUrl.endsWith(".srt") || decodedUrl.endsWith(".ass"))) {
                    gDebug.d("Found subtitle URL in m3u8 parameters: " + decodedUrl);
                    return decodedUrl;
                }
            }
        } catch (Exception e) {
            gDebug.e("Failed to parse URL parameter, try to download m3u8 file", e);
        }

        // 如果从URL参数中无法获取，尝试下载m3u8文件并解析
        OkHttpClient client = OkHttpClientSingleton.getInstance();
        Request.Builder requestBuilder = new Request.Builder().url(m3u8Url);

        // 添加请求头
        Map<String, String> headerMap = VideoDownloadUtils.parseStringToMap(downloadInput.requestHeader);
        if (headerMap != null && !headerMap.isEmpty()) {
            for (Map.Entry<String, String> entry : headerMap.entrySet()) {
                requestBuilder.addHeader(entry.getKey(), entry.getValue());
            }
        }

        if (!TextUtils.isEmpty(downloadInput.referrerUrl)) {
            requestBuilder.addHeader("referer", downloadInput.referrerUrl);
            requestBuilder.addHeader("referrer", downloadInput.referrerUrl);
        }

        if (!TextUtils.isEmpty(downloadInput.userAgent)) {
            requestBuilder.addHeader("user-agent", downloadInput.userAgent);
        }

        Request request = requestBuilder.build();
        // try-with-resources closes the response on every path. A non-2xx status or a missing body
        // yields null.
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                gDebug.e("Failed to download m3u8 file, response code: " + response.code());
                return null;
            }

            ResponseBody responseBody = response.body();
            if (responseBody == null) {
                gDebug.e("Response body is null");
                return null;
            }

            // 读取m3u8内容
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(responseBody.byteStream(), "UTF-8"))) {
                String line;
                String baseUrl = getBaseUrl(m3u8Url);
                // The first line that is not blank and does not start with "#" is taken as the
                // subtitle URL, and the rest of the playlist is ignored. A playlist holding only
                // tags leaves the loop, and the method returns null.
                while ((line = reader.readLine()) != null) {
                    line = line.trim();
                    // 跳过空行和注释行
                    if (TextUtils.isEmpty(line) || line.startsWith("#")) {
                        continue;
                    }

                    // 找到字幕文件URL
                    String subtitleUrl = line;
                    // 如果URL是相对路径，需要拼接基础URL
                    if (!subtitleUrl.startsWith("http://") && !subtitleUrl.startsWith("https://")) {
                        HttpUrl playlistUrl = HttpUrl.parse(m3u8Url);
                        HttpUrl resolvedUrl = playlistUrl != null ? playlistUrl.resolve(subtitleUrl) : null;
                        subtitleUrl = resolvedUrl != null ? resolvedUrl.toString()
                                : baseUrl + (baseUrl.endsWith("/") ? "" : "/") + subtitleUrl;
                    }
                    gDebug.d("Parsed subtitle URL from m3u8: " + subtitleUrl);
                    return subtitleUrl;
                }
            }
        } catch (IOException e) {
            gDebug.e("Error downloading or parsing m3u8 file: " + m3u8Url, e);
            return null;
        }

        return null;
    }

    /**
     * 获取URL的基础路径（去掉文件名部分）
     *
     * @param url 完整URL
     * @return 基础路径
     */
    private String getBaseUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        // 去掉查询参数
        int queryIndex = url.indexOf('?');
        if (queryIndex > 0) {
            url = url.substring(0, queryIndex);
        }
        // 去掉文件名部分
        int lastSlashIndex = url.lastIndexOf('/');
        if (lastSlashIndex > 0) {
            url = url.substring(0, lastSlashIndex + 1);
        }
        return url;
    }

    /**
     * 从URL中提取字幕文件扩展名
     *
     * @param url URL
     * @return 扩展名（如 .vtt, .srt），如果无法提取则返回空字符串
     */
    private String getSubtitleExtension(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        // 去掉查询参数
        int queryIndex = url.indexOf('?');
        if (queryIndex > 0) {
            url = url.substring(0, queryIndex);
        }
        // 提取扩展名
        int lastDotIndex = url.lastIndexOf('.');
        if (lastDotIndex > 0 && lastDotIndex < url.length() - 1) {
            String ext = url.substring(lastDotIndex).toLowerCase();
            if (ext.equals(".vtt") || ext.equals(".srt") || ext.equals(".ass") || ext.equals(".ssa")) {
                return ext;
            }
        }
        return "";
    }

    /**
     * 带重试机制的字幕文件下载
     *
     * @param subtitleUrl   字幕文件URL
     * @param subtitleFile  保存字幕文件的File对象
     * @param downloadInput 下载输入参数
     * @param maxRetries    最大重试次数
     * @return 是否下载成功
     */
    @WorkerThread
    private boolean downloadSubtitleFileWithRetry(String subtitleUrl, File subtitleFile, DownloadInput downloadInput, int maxRetries) {
        int retryCount = 0;
        while (retryCount < maxRetries) {
            if (downloadSubtitleFile(subtitleUrl, subtitleFile, downloadInput)) {
                return true;
            }
            retryCount++;
            if (retryCount < maxRetries) {
                gDebug.d("Subtitle download failed, retrying (" + retryCount + "/" + maxRetries + "): " + subtitleUrl);
            }
        }
        return false;
    }

    /**
     * 下载字幕文件并保存到指定路径
     *
     * @param subtitleUrl   字幕文件URL
     * @param subtitleFile  保存字幕文件的File对象
     * @param downloadInput 下载输入参数
     * @return 是否下载成功
     */
    @WorkerThread
    private boolean downloadSubtitleFile(String subtitleUrl, File subtitleFile, DownloadInput downloadInput) {
        OkHttpClient client = OkHttpClientSingleton.getInstance();
        Request.Builder requestBuilder = new Request.Builder().url(subtitleUrl);

        // 添加请求头
        Map<String, String> headerMap = VideoDownloadUtils.parseStringToMap(downloadInput.requestHeader);
        if (headerMap != null && !headerMap.isEmpty()) {
            for (Map.Entry<String, String> entry : headerMap.entrySet()) {
                requestBuilder.addHeader(entry.getKey(), entry.getValue());
            }
        }

        if (!TextUtils.isEmpty(downloadInput.referrerUrl)) {
            requestBuilder.addHeader("referer", downloadInput.referrerUrl);
            requestBuilder.addHeader("referrer", downloadInput.referrerUrl);
        }

        if (!TextUtils.isEmpty(downloadInput.userAgent)) {
            requestBuilder.addHeader("user-agent", downloadInput.userAgent);
        }

        Request request = requestBuilder.build();
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                gDebug.e("Failed to download subtitle file, response code: " + response.code());
                return false;
            }

            ResponseBody responseBody = response.body();
            if (responseBody == null) {
                gDebug.e("Response body is null");
                return false;
            }

            // 确保目录存在
            FileUtils.ensureParentDirectoryOfFile(subtitleFile);

            // 写入文件
            try (BufferedSink sink = Okio.buffer(Okio.sink(subtitleFile))) {
                sink.writeAll(responseBody.source());
            }
            gDebug.d("Subtitle file downloaded: " + subtitleFile.getAbsolutePath());
            return true;
        } catch (IOException e) {
            gDebug.e("Error downloading subtitle file: " + subtitleUrl, e);
            return false;
        }
    }

    /**
     * 字幕下载回调接口
     */
    public interface DownloadSubtitleCallback {
        void onSubtitleDownloadComplete(long downloadInputId, @Nullable List<String> subtitlePaths);

        void onSubtitleDownloadError(long downloadInputId, int errorCode);
    }

    /**
     * Handlers log on the manager's thread, then queue their work on mExecutorService. There they
     * drop the event when mCallback is null, the group name is empty or the id is untracked.
     * Long.parseLong throws NumberFormatException for a group name that is not numeric.
     */
    public DownloadListener mListener = new DownloadListener() {
        @Override
        public void onDownloadDefault(VideoTaskItem task) {
            gDebug.d("onDownloadDefault " + task.getTitle());
        }

        @Override
        public void onDownloadPending(VideoTaskItem task) {
            gDebug.d("onDownloadPending " + task.getTitle());
            mExecutorService.execute(() -> {
                if (mCallback == null || TextUtils.isEmpty(task.getGroupName()))
                    return;

                long id = Long.parseLong(task.getGroupName());
                DownloadInput downloadInput = mDownloadTaskMap.get(id);
                if (downloadInput != null) {
                    mCallback.onInQueue(downloadInput.id);
                }
            });
        }

        @Override
        public void onDownloadPrepare(VideoTaskItem task) {
            gDebug.d("onDownloadPrepare " + task.getTitle());
            mExecutorService.execute(() -> {
                if (mCallback == null || TextUtils.isEmpty(task.getGroupName()))
                    return;

                long id = Long.parseLong(task.getGroupName());
                DownloadInput downloadInput = mDownloadTaskMap.get(id);
                if (downloadInput != null) {
                    mCallback.onPreProcessing(downloadInput.id);
                }
            });
        }

        @Override
        public void onDownloadStart(VideoTaskItem task) {
            gDebug.d("onDownloadStart " + task.getTitle());

            mExecutorService.execute(() -> {
                if (mCallback == null || TextUtils.isEmpty(task.getGroupName()))
                    return;


                long id = Long.parseLong(task.getGroupName());
                DownloadInput downloadInput = mDownloadTaskMap.get(id);
                if (downloadInput != null) {

                    // With the Wi-Fi-only setting on and Wi-Fi disabled or disconnected, error 9
                    // is reported instead of onStartDownload. The manager task itself is not
                    // paused here.
                    if (ConfigHost.isOnlyWiFi(AppContext.get())) {
                        boolean isWifiEnable = WifiUtils.isWifiEnabled(
                                AppContext.get());
                        boolean isConnectedToWifi = WifiUtils.isConnectedToWifi(
                                AppContext.get());
                        if (!isWifiEnable || !isConnectedToWifi) {
                            gDebug.d("onStartDownload. WifiEnabled is " + isWifiEnable
                                    + ", isConnectedToWifi is " + isConnectedToWifi);
                            mCallback.onError(downloadInput.id, 9);
                            return;
                        }
                    }
                    mCallback.onStartDownload(downloadInput.id);
                }
            });
        }

        @Override
        public void onDownloadProgress(VideoTaskItem task) {
            gDebug.d("onDownloadProgress " + task.getTitle() + " " + task.getPercent());
            mExecutorService.execute(() -> {
                if (mCallback == null || TextUtils.isEmpty(task.getGroupName()))
                    return;

                long id = Long.parseLong(task.getGroupName());
                // The total is re-estimated as downloaded × 100 / percent; for example, 30 MB at
                // 25% gives 120 MB. The estimate replaces the current total only when
                // isMinusChange finds the difference significant. Next, the total is raised to at
                // least the downloaded size.
                if (task.getDownloadSize() > 0 && task.getPercent() > 0) {
                    long tempTotalSize = (long) (task.getDownloadSize() * 100 / task.getPercent());
                    if (!isMinusChange(task.getTotalSize(), tempTotalSize)) {
                        task.setTotalSize(tempTotalSize);
                    }
                }
                if (task.getDownloadSize() > task.getTotalSize()) {
                    task.setTotalSize(task.getDownloadSize());
                }

                gDebug.d("downloaded :" + task.getDownloadSize() + "  totalSize : " + task.getTotalSize());

                DownloadInput downloadInput = mDownloadTaskMap.get(id);
                if (downloadInput != null) {
                    // The Wi-Fi check runs on every progress event. Losing Wi-Fi therefore turns
                    // the next progress event into error 9.
                    if (ConfigHost.isOnlyWiFi(AppContext.get())) {
                        boolean isWifiEnable = WifiUtils.isWifiEnabled(
                                AppContext.get());
                        boolean isConnectedToWifi = WifiUtils.isConnectedToWifi(
                                AppContext.get());
                        if (!isWifiEnable || !isConnectedToWifi) {
                            gDebug.d("onStartDownload. WifiEnabled is " + isWifiEnable
                                    + ", isConnectedToWifi is " + isConnectedToWifi);
                            mCallback.onError(downloadInput.id, 9);
                            return;
                        }
                    }
                    publishProgress(downloadInput, task);
                }
            });
        }

        // With an audio URL, video counts for 90% and audio for 10%. In the video phase, a 90 MB
        // task total is reported as 100 MB, and 50% as 45. In the audio phase, a 90 MB video file
        // is added to both sizes: 10 MB total and 5 MB done give 100 MB and 95 MB, and 50% gives
        // 50 × 0.1 + 90 = 95. Without an audio URL, the values pass through unchanged.
        private void publishProgress(DownloadInput downloadInput, VideoTaskItem task) {
            long totalSize;
            long downloadedSize;
            if (!TextUtils.isEmpty(downloadInput.audioUrl)) {
                //需要下载视频和音频
                if (downloadInput.isDownloadingAudio) {
                    // 当下载音频的时候，需要加上视频的文件大小，才是完整的累计值
                    File videoFile = new File(downloadInput.videoPath);
                    long videoSize = videoFile.length();
                    totalSize = task.getTotalSize() + videoSize;
                    downloadedSize = task.getDownloadSize() + videoSize;
                } else {
                    downloadedSize = task.getDownloadSize();
                    // 视频阶段按总大小的9/10估算
                    totalSize = (task.getTotalSize() * 10) / 9;
                }
            } else {
                totalSize = task.getTotalSize();
                downloadedSize = task.getDownloadSize();
            }
            long progress;
            if (!TextUtils.isEmpty(downloadInput.audioUrl)) {
                if (downloadInput.isDownloadingAudio) {
                    progress = (long) (task.getPercent() * 0.1 + 90);
                } else {
                    progress = (long) (task.getPercent() * 0.9);
                }
            } else {
                progress = (long) task.getPercent();
            }
            mCallback.onProgressUpdate(downloadInput.id, totalSize, downloadedSize,
                    (long) task.getSpeed(), progress);
        }

        // Returns true when the change is small enough to ignore. Equal values count as small. A
        // zero on either side counts as significant, so the first estimate is always taken. A
        // difference over 5 MiB (5,242,880 bytes) is significant. Otherwise the change is small
        // only when under 5% of the old total: 100 MB to 104 MB is ignored, while 50 MB to 53 MB
        // (6%) is adopted.
        private boolean isMinusChange(long totalSize, long currentSize) {
            if (totalSize == currentSize) {
                return true;
            }

            if (totalSize == 0 || currentSize == 0) {
                return false;
            }

            long delta = currentSize - totalSize;
            // 误差超过5M，视为有效变化
            if (Math.abs(delta) > 5 * 1024 * 1024) {
                return false;
            }

            // 误差在当前总量的5%范围内，视为微小变化
            if ((Math.abs(delta) * 100) / totalSize < 5) {
                return true;
            }

            return false;
        }

        @Override
        public void onDownloadSpeed(VideoTaskItem task) {
            gDebug.d("onDownloadSpeed " + task.getSpeedString());
        }

        @Override
        public void onDownloadPause(VideoTaskItem task) {
            gDebug.d("onDownloadPause " + task.getTitle());

            mExecutorService.execute(() -> {
                if (mCallback == null || TextUtils.isEmpty(task.getGroupName()))
                    return;

                long id = Long.parseLong(task.getGroupName());
                DownloadInput downloadInput = mDownloadTaskMap.get(id);
                if (downloadInput != null) {
                    mCallback.onPaused(downloadInput.id);
                }
            });
        }

        @Override
        public void onDownloadError(VideoTaskItem task) {
            gDebug.d("onDownloadError " + task.getErrorCode() + " " + task.getTitle());
            // The network check runs on the manager's thread before the hand-off. When no network
            // is available, the code is overwritten with 1, which translateErrorCode keeps as 1.
            if (!AndroidUtils.isNetworkAvailable(AppContext.get())) {
                task.setErrorCode(1);
            }

            mExecutorService.execute(() -> {
                if (mCallback == null || TextUtils.isEmpty(task.getGroupName()))
                    return;

                long id = Long.parseLong(task.getGroupName());
                DownloadInput downloadInput = mDownloadTaskMap.get(id);
                if (downloadInput != null) {
                    // The Wi-Fi-only check wins over the translated code, reporting 9 instead.
                    if (ConfigHost.isOnlyWiFi(AppContext.get())) {
                        boolean isWifiEnable = WifiUtils.isWifiEnabled(
                                AppContext.get());
                        boolean isConnectedToWifi = WifiUtils.isConnectedToWifi(
                                AppContext.get());
                        if (!isWifiEnable || !isConnectedToWifi) {
                            gDebug.d("onStartDownload. WifiEnabled is " + isWifiEnable
                                    + ", isConnectedToWifi is " + isConnectedToWifi);
                            mCallback.onError(downloadInput.id, 9);
                            return;
                        }
                    }
                    mCallback.onError(downloadInput.id, translateErrorCode(task.getErrorCode()));
                }
            });
        }

        // 1 and 5000 map to 1; 6, 10, 5001 and 5002 map to 2; every other code maps to 3.
        private int translateErrorCode(int errorCode) {
            switch (errorCode) {
                case 1:
                case 5000:
                    return 1;
                case 6:
                case 10:
                case 5001:
                case 5002:
                    return 2;
                default:
                    return 3;
            }
        }

        @Override
        public void onDownloadPostProcess(VideoTaskItem task, int processingProgress) {
            gDebug.d("onDownloadPostProcess " + task.getTitle() + " processingProgress = " + processingProgress);
            if (TextUtils.isEmpty(task.getGroupName())) {
                return;
            }
            long id = Long.parseLong(task.getGroupName());
            if (processingProgress > 0 && processingProgress < 100) {
                Long preMsg = mProcessingMap.get(id);
                long curMsg = System.currentTimeMillis();
                if (preMsg != null && (curMsg - preMsg) < 400) {
                    return;
                } else {
                    mProcessingMap.put(id, curMsg);
                }
            }
            mExecutorService.execute(() -> {
                if (mCallback == null || TextUtils.isEmpty(task.getGroupName()))
                    return;

                DownloadInput downloadInput = mDownloadTaskMap.get(id);
                if (downloadInput != null) {
                    mCallback.onPostProcessing(downloadInput.id, processingProgress);
                }
            });
        }

        @Override
        public void onDownloadSuccess(VideoTaskItem task) {
            gDebug.d("onDownloadSuccess " + task.getTitle());
            mExecutorService.execute(() -> {
                if (mCallback == null || TextUtils.isEmpty(task.getGroupName()))
                    return;

                long id = Long.parseLong(task.getGroupName());
                DownloadInput downloadInput = mDownloadTaskMap.get(id);
                if (downloadInput == null) {
                    gDebug.e("Failed to get DownloadInput by id: " + id);
                    return;
                }

                // This branch handles a download without separate audio. When the reported file is
                // missing, the task is deleted and started again, with no error sent to the
                // callback.
                if (TextUtils.isEmpty(downloadInput.audioUrl)) {
                    ensureTargetPath(downloadInput);
                    File videoFile = new File(task.getFilePath());
                    if (!videoFile.exists()) {
                        gDebug.d("Video file not exist. Download again. Path: " + videoFile.getAbsolutePath());
                        VideoDownloadManager.getInstance().deleteVideoTask(downloadInput.url, true);
                        startDownload(downloadInput);
                        return;
                    }

                    // A failed move is retried once under a normalized file name, and only if
                    // normalization changed the name. Otherwise error 7 is reported, and the entry
                    // stays in the map.
                    boolean isSuccess = moveFile(task.getFilePath(), downloadInput.destLocalPath);
                    if (!isSuccess) {
                        // 移动失败，尝试规范文件名再移动
                        boolean isNeedMove = normalizeDestFileName(downloadInput);
                        if (isNeedMove) {
                            isSuccess = moveFile(task.getFilePath(), downloadInput.destLocalPath);
                        }

                        if (!isSuccess) {
                            // 最终仍然无法移动
                            gDebug.d("Move failed.");
                            mCallback.onError(downloadInput.id, 7);
                            return;
                        }
                    }

                    // Runs only after a successful move and removes the whole folder that held the
                    // downloaded file.
                    if (videoFile.getParentFile() != null) {
                        FileUtils.deleteRecursively(videoFile.getParentFile());
                    }

                    // The entry is removed before the size is reported and subtitles are fetched,
                    // so events arriving later for this id are ignored.
                    removeDownloadUrl(id);
                    long totalSize = new File(downloadInput.destLocalPath).length();
                    mCallback.onTotalSizeUpdate(downloadInput.id, totalSize);
                    gDebug.d("videoPath: " + task.getFilePath());
                    // 单文件下载成功后，下载字幕
                    downloadSubtitle(downloadInput, new DownloadSubtitleCallback() {
                        @Override
                        public void onSubtitleDownloadComplete(long downloadInputId, @Nullable List<String> subtitlePaths) {
                            // 字幕下载完成，继续完成下载流程
                            mCallback.onComplete(downloadInputId, subtitlePaths);
                        }

                        @Override
                        public void onSubtitleDownloadError(long downloadInputId, int errorCode) {
                            // 字幕下载失败，也继续完成下载流程
                            gDebug.d("Subtitle download failed, errorCode: " + errorCode);
                            mCallback.onComplete(downloadInputId, null);
                        }
                    });
                } else {
                    // This branch handles the second success event, from the audio download. The
                    // video path was stored when the first event finished.
                    if (downloadInput.isDownloadingAudio) {
                        ensureTargetPath(downloadInput);
                        File destLocalFile = new File(downloadInput.destLocalPath);
                        gDebug.d("audioPath: " + task.getFilePath());
                        downloadInput.audioPath = task.getFilePath();
                        mCallback.onAudioFilePathUpdate(downloadInput.id, downloadInput.audioPath);
                        final long videoLength;
                        final long audioLength;
                        // The output directory is created ahead of time, because the combine step
                        // runs only when that directory exists. If it cannot be created, success
                        // stays false and no combine is done.
                        if (destLocalFile.getParentFile() != null && !destLocalFile.getParentFile().exists()) {
                            destLocalFile.getParentFile().mkdirs();
                        }
                        // A post-processing value of 0 is sent before the combine starts.
                        mCallback.onPostProcessing(downloadInput.id, 0);
                        File videoFile = new File(downloadInput.videoPath);
                        File audioFile = new File(downloadInput.audioPath);
                        videoLength = videoFile.length();
                        audioLength = audioFile.length();

                        // 合成期间按输出文件大小定时上报进度
                        Timer timer = new Timer();
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                long length1 = destLocalFile.length();
                                long totalSize = videoLength + audioLength;
                                if (totalSize != 0) {
                                    int progress = (int) ((length1 * 100L) / totalSize);
                                    gDebug.d("combineTwoVideos:totalSize = " + totalSize + ". outputFileSize = " + length1);
                                    gDebug.d("combineTwoVideos:progress = " + progress);
                                    mCallback.onPostProcessing(downloadInput.id, progress);
                                }
                            }
                        }, 0, 200);
                        boolean success = false;
                        // The combine runs only when the output's parent directory exists;
                        // otherwise success stays false. The audio path is passed before the video
                        // path.
                        if (destLocalFile.getParentFile() != null && destLocalFile.getParentFile().exists()) {
                            success = FileOperationHelper.combineTwoVideos(downloadInput.audioPath,
                                    downloadInput.videoPath, destLocalFile, 0);
                        }
                        // The timer stops before cleanup, so no progress is read after the combine
                        // ends.
                        timer.cancel();
                        // Both source folders are deleted whether or not the combine succeeded.
                        // After error 10, the separate video and audio files are therefore gone.
                        if (videoFile.getParentFile() != null) {
                            FileUtils.deleteRecursively(videoFile.getParentFile());
                        }

                        if (audioFile.getParentFile() != null) {
                            FileUtils.deleteRecursively(audioFile.getParentFile());
                        }
                        if (!success) {
                            gDebug.d("Combine failed.");
                            mCallback.onIsDownloadingAudioUpdate(downloadInput.id, false);
                            mCallback.onError(downloadInput.id, 10);
                            return;
                        }

                        // Same finish as the single-file branch: remove the entry, report the
                        // output's size, fetch subtitles, then complete.
                        removeDownloadUrl(id);
                        long totalSize = destLocalFile.length();
                        mCallback.onTotalSizeUpdate(downloadInput.id, totalSize);
                        // 视频音频合并成功后，下载字幕
                        downloadSubtitle(downloadInput, new DownloadSubtitleCallback() {
                            @Override
                            public void onSubtitleDownloadComplete(long downloadInputId, @Nullable List<String> subtitlePaths) {
                                // 字幕下载完成，继续完成下载流程
                                mCallback.onComplete(downloadInputId, subtitlePaths);
                            }

                            @Override
                            public void onSubtitleDownloadError(long downloadInputId, int errorCode) {
                                // 字幕下载失败，也继续完成下载流程
                                gDebug.d("Subtitle download failed, errorCode: " + errorCode);
                                mCallback.onComplete(downloadInputId, null);
                            }
                        });
                    } else {
                        // 视频已经下载完，开始下载音频
                        gDebug.d("videoPath: " + task.getFilePath());
                        // This branch handles the first success event, from the video download.
                        // The total is estimated by treating the video as 90%: a 90 MB file is
                        // reported as 100 MB. With isDownloadingAudio now true, startDownload adds
                        // the entry again, and the next success event for this id takes the audio
                        // branch.
                        downloadInput.videoPath = task.getFilePath();
                        removeDownloadUrl(id);
                        mCallback.onVideoFilePathUpdate(downloadInput.id, downloadInput.videoPath);
                        long totalSize = (new File(downloadInput.videoPath).length() * 10) / 9;
                        mCallback.onTotalSizeUpdate(downloadInput.id, totalSize);
                        downloadInput.isDownloadingAudio = true;
                        mCallback.onIsDownloadingAudioUpdate(downloadInput.id, true);
                        startDownload(downloadInput);
                    }
                }
            });
        }
    };
}
