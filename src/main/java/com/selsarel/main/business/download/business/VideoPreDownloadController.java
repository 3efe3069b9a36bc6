/*
 * Collects candidate video urls found on a page, keyed by the referrer page url, and keeps one
 * deduplicated list of download results per referrer in memory. addVideoUrlAsync hands each
 * candidate to a small executor. That job drops data: urls and probes any missing size and mime
 * type over the network: a header probe through the single-file downloader, or for HLS playlists a
 * parse plus one segment fetch to estimate bytes per second. It then filters small or non-video
 * items and duplicates by url, size or group and quality, and stores a DownloadResult. The lock on
 * mVideoDownloadResult guards both result maps, and the add-time map has its own lock. EventBus
 * events report detection, the end of each add attempt and clearing of a referrer's results.
 */
package com.selsarel.main.business.download.business;

import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.jeffmony.downloader.m3u8.M3U8;
import com.jeffmony.downloader.m3u8.M3U8Seg;
import com.jeffmony.downloader.m3u8.M3U8Utils;
import com.jeffmony.downloader.utils.VideoDownloadUtils;
import com.welvelix.common.OkHttpClientSingleton;
import com.selsarel.main.business.download.business.downloader.DownloadCallback;
import com.selsarel.main.business.download.business.downloader.DownloadInput;
import com.selsarel.main.business.download.business.downloader.DownloaderForSingleFile;
import com.selsarel.main.business.download.model.DownloadResult;
import com.selsarel.main.business.download.model.DownloadResultCount;
import com.selsarel.main.business.download.model.VideoPreDownloadData;
import com.selsarel.main.model.AppType;
import com.welvelix.common.ThLog;
import com.welvelix.common.util.FileUtils;
import com.welvelix.common.util.MimeTypeUtils;
import com.welvelix.common.util.StringUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

/**
 * Controller for the video pre download.
 */
public class VideoPreDownloadController {

    private final static ThLog gDebug = ThLog.createCommonLogger("VideoPreDownloadController");

    /**
     * volatile so the double-checked locking in getInstance never hands out a reference to a
     * half-constructed instance.
     */
    private static volatile VideoPreDownloadController gVideoPreDownloadController;
    /**
     * referrerUrl -> (video url -> result). Its monitor also guards mVideoDownloadResultCount, so
     * the two maps change together.
     */
    private final Map<String, Map<String, DownloadResult>> mVideoDownloadResult = new HashMap<>();
    /**
     * One counter object per referrer, created on the first stored result and bumped for each
     * later one.
     */
    private final Map<String, DownloadResultCount> mVideoDownloadResultCount = new HashMap<>();
    /**
     * Holds SystemClock.elapsedRealtime() of the latest successful add per referrer. It is read by
     * the expiry check and guarded by its own monitor.
     */
    private final Map<String, Long> mVideoReferrerUrlAddTimeMap = new HashMap<>();
    /**
     * Three workers for add jobs; each job can block for seconds on network probes, so at most
     * three candidates are processed at once.
     */
    private final ExecutorService mExecutor = Executors.newFixedThreadPool(3);
    /**
     * Passed to every DownloaderForSingleFile created by the size and mime-type probe.
     */
    private final ExecutorService mFillVideoSizeAndMimeTypeExecutor = Executors.newFixedThreadPool(2);

    private VideoPreDownloadController() {
    }

    public static VideoPreDownloadController getInstance() {
        if (gVideoPreDownloadController == null) {
            synchronized (VideoPreDownloadController.class) {
                if (gVideoPreDownloadController == null) {
                    gVideoPreDownloadController = new VideoPreDownloadController();
                }
            }
        }
        return gVideoPreDownloadController;
    }

    /**
     * The add-time entry is kept. The removed event is posted even when nothing was stored.
     */
    public void clearResult(String referrerUrl) {
        // A null referrer does nothing and posts no event.
        if (referrerUrl == null) {
            return;
        }

        // Results and counts are removed under the same lock so a reader never sees one without
        // the other.
        synchronized (mVideoDownloadResult) {
            mVideoDownloadResult.remove(referrerUrl);
            mVideoDownloadResultCount.remove(referrerUrl);
        }
        sendVideoResultRemovedEvent(referrerUrl);
    }

    public void addVideoUrlAsync(final VideoPreDownloadData downloadTaskData) {
        // The added event below is posted whenever the filter method returns, including every
        // early return where nothing was stored.
        mExecutor.execute(() -> {
            gDebug.d("Add video. defaultName:" + downloadTaskData.defaultFileNameWithoutExtension + ", Url:" + downloadTaskData.url);

            filterDuplicateAndAddVideo(downloadTaskData);

            sendVideoUrlAddedEvent(downloadTaskData);
        });
    }

    /**
     * Runs on the three-thread executor, so the same url can pass the first check on two threads
     * at once. filterDuplicateVideo repeats the check after the slow network fill, and once more
     * inside the locked block that does the map put, so only one of them is added.
     */
    private void filterDuplicateAndAddVideo(VideoPreDownloadData downloadTaskData) {
        Map<String, DownloadResult> urlDownloadResultMap;
        synchronized (mVideoDownloadResult) {
            // The referrer entry is created before any filtering, so a referrer appears in the
            // map, as an empty list, even if every candidate for it is later rejected.
            urlDownloadResultMap = mVideoDownloadResult.get(downloadTaskData.referrerUrl);
            if (urlDownloadResultMap == null) {
                urlDownloadResultMap = new HashMap<>();
                mVideoDownloadResult.put(downloadTaskData.referrerUrl, urlDownloadResultMap);
            }
            if (urlDownloadResultMap.containsKey(downloadTaskData.url)) {
                gDebug.d("Already exist. " + downloadTaskData.url);
                return;
            }
        }
        // data: urls are rejected only after the referrer entry above exists.
        if (downloadTaskData.url != null && downloadTaskData.url.startsWith("data:")) {
            gDebug.d("Url is start with data:, skip add video. Url:" + downloadTaskData.url);
            return;
        }
        // Posted before the slow network fill, and also for items that the filters below go on to
        // reject.
        sendVideoDetectedEvent(downloadTaskData);
        //size和mimeType有一个不存在的时候，才去获取。
        fillVideoData(downloadTaskData);
        // Applies only when the size is known and the referrer parses as AppType.Other. For
        // example, 200000 bytes is under 307200 (300 * 1024) and is dropped, while an unknown size
        // of 0 passes.
        if (downloadTaskData.size > 0
                && downloadTaskData.size < 300 * 1024
                && AppType.parseFrom(downloadTaskData.referrerUrl) == AppType.Other) {
            //Size小于300K的过滤掉
            gDebug.d("Size is less than 300K. Pass. Size: " + downloadTaskData.size);
            return;
        }
        // HLS items skip the mime check because the playlist path of fillVideoData never sets a
        // mime type.
        if (!downloadTaskData.isM3u8 && !MimeTypeUtils.isVideo(downloadTaskData.mimeType)) {
            gDebug.d("mimeType is not video. pass. MimeType: " + downloadTaskData.mimeType);
            return;
        }
        gDebug.d("size = " + downloadTaskData.size);
        // Runs the size and group checks now that the fill may have supplied a size; the url check
        // repeats the earlier one.
        if (!filterDuplicateVideo(downloadTaskData)) {
            return;
        }
        DownloadResult downloadResult = new DownloadResult(downloadTaskData.url, downloadTaskData.referrerUrl);
        downloadResult.isM3u8 = downloadTaskData.isM3u8;
        // Only one of fileName and fileNameWithoutExtension is set on the result; the other keeps
        // its default.
        if (TextUtils.isEmpty(downloadTaskData.fileName)) {
            downloadResult.fileNameWithoutExtension = FileUtils.removeIllegalChar(downloadTaskData.defaultFileNameWithoutExtension);
            // An 80-character cleaned default name keeps only its first 50 characters.
            if (downloadResult.fileNameWithoutExtension != null && downloadResult.fileNameWithoutExtension.length() > 50) {
                downloadResult.fileNameWithoutExtension = downloadResult.fileNameWithoutExtension.substring(0, 50);
            }
        } else {
            downloadResult.fileName = FileUtils.removeIllegalChar(downloadTaskData.fileName);
        }
        String url = downloadTaskData.thumbnailUrl;
        // data: thumbnails are not copied, so thumbnailUrl keeps its default.
        if (url != null && !url.startsWith("data:")) {
            downloadResult.thumbnailUrl = downloadTaskData.thumbnailUrl;
        }
        downloadResult.mimeType = downloadTaskData.mimeType;
        downloadResult.totalSize = downloadTaskData.size;
        // With no format given, it is guessed from the url's extension.
        if (TextUtils.isEmpty(downloadTaskData.format)) {
            downloadResult.format = getFormatByVideoUrl(downloadResult.url);
        } else {
            downloadResult.format = downloadTaskData.format;
        }
        downloadResult.quality = downloadTaskData.quality;
        downloadResult.cookie = downloadTaskData.cookie;
        downloadResult.watermarkState = downloadTaskData.watermarkState;
        downloadResult.userAgent = downloadTaskData.userAgent;
        downloadResult.duration = downloadTaskData.duration;
        downloadResult.groupId = downloadTaskData.groupId;
        downloadResult.isM3u8 = downloadTaskData.isM3u8;
        downloadResult.requestHeaderStr = downloadTaskData.requestHeader;
        downloadResult.refererListStr = downloadTaskData.refererListStr;
        downloadResult.audioUrl = downloadTaskData.audioUrl;
        downloadResult.groupM3u8Url = downloadTaskData.groupM3u8Url;
        downloadResult.subtitleUrlDataList = downloadTaskData.subtitleUrlDataList;

        gDebug.d("groupId = " + downloadTaskData.groupId);
        synchronized (mVideoDownloadResult) {
            // Checked again under the same lock as the put, so two threads with the same url
            // cannot both add it; the map is fetched again in case clearResult removed it.
            if (!filterDuplicateVideo(downloadTaskData)) {
                return;
            }
            urlDownloadResultMap = mVideoDownloadResult.get(downloadTaskData.referrerUrl);
            if (urlDownloadResultMap == null) {
                urlDownloadResultMap = new HashMap<>();
                mVideoDownloadResult.put(downloadTaskData.referrerUrl, urlDownloadResultMap);
            }
            urlDownloadResultMap.put(downloadTaskData.url, downloadResult);
            DownloadResultCount downloadResultCount;
            downloadResultCount = mVideoDownloadResultCount.get(downloadTaskData.referrerUrl);
            if (downloadResultCount == null) {
                downloadResultCount = new DownloadResultCount(downloadTaskData.referrerUrl);
                mVideoDownloadResultCount.put(downloadTaskData.referrerUrl, downloadResultCount);

                gDebug.d("add video download result, referrer url:" + downloadTaskData.referrerUrl + ", url:" + downloadTaskData.url);
            }
            // Counts every result stored for the referrer; nothing in this class decrements it.
            downloadResultCount.notDownloadedCount++;
        }
        // Taken after the results lock is released; each successful add refreshes the stamp, so
        // expiry counts from the latest add.
        synchronized (mVideoReferrerUrlAddTimeMap) {
            mVideoReferrerUrlAddTimeMap.put(downloadResult.referrerUrl, SystemClock.elapsedRealtime());
        }
    }

    /**
     * Up to three attempts with a 200 ms sleep after each failure, the last one included. An
     * interrupt is only logged and the loop continues. Returns 0 if no attempt gives a positive
     * rate.
     */
    private float calculateAverageSizePerSecondWithRetry(M3U8Seg m3U8Seg, Map<String, String> headerMap) {
        int count = 0;
        do {
            float avgSizePerSecond = calculateAverageSizePerSecond(m3U8Seg, headerMap);
            if (avgSizePerSecond > 0) {
                return avgSizePerSecond;
            }
            count++;
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                gDebug.e(e);
            }
        } while (count < 3);
        return 0;
    }

    /**
     * Downloads the whole segment with a GET and divides its declared byte length by the segment's
     * duration in seconds. Any invalid url, failed request or error gives 0.
     */
    private float calculateAverageSizePerSecond(M3U8Seg m3U8Seg, Map<String, String> headerMap) {
        if (TextUtils.isEmpty(m3U8Seg.getUrl())) {
            return 0;
        }

        HttpUrl httpUrl = HttpUrl.parse(m3U8Seg.getUrl());
        if (httpUrl == null) {
            gDebug.d("Not http url: " + m3U8Seg.getUrl());
            return 0;
        }

        OkHttpClient okHttpClient = OkHttpClientSingleton.getInstance();
        Headers.Builder builder = new Headers.Builder();
        // headerMap must be non-null; every entry becomes a request header.
        for (Map.Entry<String, String> entry : headerMap.entrySet()) {
            builder.add(entry.getKey(), entry.getValue());
        }
        Request request = new Request.Builder().headers(builder.build()).get().url(httpUrl).build();
        try (Response response = okHttpClient.newCall(request).execute()) {
            if (response.body() != null && response.isSuccessful()) {
                // A 1000000-byte segment lasting 4 s gives 250000 bytes per second. An unknown
                // length of -1 gives a negative rate, which callers reject through their > 0
                // checks.
                return response.body().contentLength() / m3U8Seg.getDuration();
            }
        } catch (IOException | NoSuchElementException e) {
            gDebug.e(e);
        }
        return 0;
    }

    /**
     * Decides under the results lock whether a candidate may be stored. It returns false for a url
     * already stored for the referrer. It also returns false for the same positive size, or the
     * same nonzero group and quality with the same watermark state. It returns true when the
     * referrer has no entry at all.
     */
    private boolean filterDuplicateVideo(VideoPreDownloadData downloadTaskData) {
        synchronized (mVideoDownloadResult) {
            // 首先按Url过滤，可以过滤重复数据
            Map<String, DownloadResult> urlTaskMap;
            urlTaskMap = mVideoDownloadResult.get(downloadTaskData.referrerUrl);
            if (urlTaskMap == null) {
                return true;
            }
            if (urlTaskMap.containsKey(downloadTaskData.url)) {
                gDebug.d("Already in list. Ignore. Url:" + downloadTaskData.url + ", referrer url:" + downloadTaskData.referrerUrl);
                return false;
            }

            // 其次按照Size过滤，可以过滤掉不同URL但是相同视频
            for (DownloadResult value : urlTaskMap.values()) {
                gDebug.d("value.size = " + value.totalSize + " downloadTaskData.size = " + downloadTaskData.size);
                // The size > 0 guard keeps two unknown (0) sizes from counting as the same video.
                if (downloadTaskData.size > 0 && downloadTaskData.size == value.totalSize) {
                    gDebug.d("The same size already in list at size deduplication. Ignore. Size: " + downloadTaskData.size + ", Url:" + downloadTaskData.url);
                    return false;
                }
                // For example, a candidate with group 7 and quality 720 is refused if a stored
                // result has group 7, quality 720 and the same watermark state, even with a
                // different size.
                if (downloadTaskData.groupId != 0 && downloadTaskData.quality != 0 && downloadTaskData.groupId == value.groupId && downloadTaskData.quality == value.quality && downloadTaskData.watermarkState == value.watermarkState) {
                    gDebug.d("The same quality already in list with the same group id. Ignore. quality: " + downloadTaskData.quality
                            + ", Url:" + downloadTaskData.url + ", group id: " + downloadTaskData.groupId);
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * ".../clip.3GP?x=1" gives "3gp" since matching ignores case and allows a query. "a.mp4" gives
     * "mp4", and any other url, such as "a.webm", also falls back to "mp4".
     */
    private String getFormatByVideoUrl(String url) {
        final Pattern MP4_URL_PATTERN = Pattern.compile("^.*\\.mp4(\\?.+)?$", Pattern.CASE_INSENSITIVE);
        final Pattern THGP_URL_PATTERN = Pattern.compile("^.*\\.3gp(\\?.+)?$", Pattern.CASE_INSENSITIVE);

        if (MP4_URL_PATTERN.matcher(url).matches()) {
            return "mp4";
        } else if (THGP_URL_PATTERN.matcher(url).matches()) {
            return "3gp";
        }

        return "mp4";
    }

    /**
     * 填充视频数据, 包括视频大小，mimeType, 视频时长（如果m3u8）
     * 如果是m3u8，并且有多个视频片段，
     * 计算平均码率， 然后按照平均码率*时长计算总大小
     *
     * @param videoPreDownloadData videoPreDownloadData
     */
    public void fillVideoData(VideoPreDownloadData videoPreDownloadData) {
        //判断是否是m3u8
        if (videoPreDownloadData.isM3u8) {
            gDebug.d("isM3U8 : true");
            //计算平均码率
            if (videoPreDownloadData.size > 0 && videoPreDownloadData.duration != null) {
                return;
            }
            Map<String, String> headerMap = VideoDownloadUtils.parseStringToMap(videoPreDownloadData.requestHeader);
            List<String> refererList = VideoDownloadUtils.parseStringToList(videoPreDownloadData.refererListStr);
            M3U8 m3U8;
            try {
                // Fetches and parses the playlist with the caller's headers and referers; on
                // IOException the data object is left unchanged.
                m3U8 = M3U8Utils.parseNetworkM3U8Info(videoPreDownloadData.url, headerMap, refererList, 2, 0);
            } catch (IOException e) {
                gDebug.e(e);
                return;
            }
            // Headers produced by the parse replace the stored request header string, so later
            // downloads reuse them.
            Map<String, String> parsedHeaderMap = m3U8.getHeaderMap();
            String requestHeader = VideoDownloadUtils.parseMapToString(parsedHeaderMap);
            if (requestHeader != null) {
                videoPreDownloadData.requestHeader = requestHeader;
            }
            List<M3U8Seg> tsList = m3U8.getTsList();
            float averageSizePerSecond = 0;
            float totalDuration = 0;
            if (tsList != null && tsList.size() > 0) {
                for (int i = 0; i < tsList.size(); i++) {
                    totalDuration += tsList.get(i).getDuration();
                }
                // With a single segment no rate is measured, so size keeps whatever value it had.
                if (tsList.size() > 1) {
                    M3U8Seg m3U8Seg;
                    if (tsList.size() > 2) {
                        // With more than two segments, skip the first one
                        m3U8Seg = tsList.get(1);
                    } else {
                        m3U8Seg = tsList.get(0);
                    }
                    if (m3U8Seg != null) {
                        // The parsed headers are tried first with retries; only if that yields 0
                        // is each referer tried once in list order.
                        averageSizePerSecond = calculateAverageSizePerSecondWithRetry(m3U8Seg, parsedHeaderMap);
                        if (refererList.size() > 0 && averageSizePerSecond == 0) {
                            for (String referer : refererList) {
                                // put replaces the previous referer value, so each request carries
                                // just the referer under test.
                                parsedHeaderMap.put("referer", referer);
                                averageSizePerSecond = calculateAverageSizePerSecond(m3U8Seg, parsedHeaderMap);
                                if (averageSizePerSecond > 0) {
                                    Map<String, String> refererMap = m3U8.getHeaderMap();
                                    String refererStr = VideoDownloadUtils.parseMapToString(refererMap);
                                    if (refererStr != null) {
                                        videoPreDownloadData.requestHeader = refererStr;
                                        m3U8.setHeaderMap(refererMap);
                                    }
                                    break;
                                }
                            }

                        }
                        // For example, 250000 bytes per second over 120 s of segments gives
                        // 30000000 bytes; a rate of 0 sets size to 0.
                        videoPreDownloadData.size = (long) (averageSizePerSecond * totalDuration);
                    }
                }
            }
            // For example, 9000000 becomes 9000000 + 1000000 = 10000000, with integer division
            // dropping any remainder.
            if (!TextUtils.isEmpty(videoPreDownloadData.audioUrl)) {
                //有音轨，就重新计算视频文件大小。视频大小为 音频大小：视频大小=1：9
                videoPreDownloadData.size = videoPreDownloadData.size + videoPreDownloadData.size / 9;
            }
            // The +1 and truncation turn 119.6 s into 120 and 120.0 s into 121. With no segments,
            // totalDuration is 0 and 1 s is formatted.
            videoPreDownloadData.duration = StringUtils.formatDuration((long) (totalDuration + 1), true);
        } else {
            // Nothing is fetched when a positive size and a mime type are already present.
            if (videoPreDownloadData.size > 0 && videoPreDownloadData.mimeType != null) {
                return;
            }
            boolean result = fillVideoSizeAndMimeTypeWithRetry(videoPreDownloadData);
            if (!result) {
                gDebug.d("fillVideoSizeAndMimeType failed and url: " + videoPreDownloadData.url);
            }
        }

    }

    /**
     * Stops after three attempts, or once 8000 ms of wall time have passed when a round ends. Two
     * probes that each time out at 5 s plus 200 ms sleeps reach about 10.4 s, so only two attempts
     * are made in that case.
     */
    public boolean fillVideoSizeAndMimeTypeWithRetry(VideoPreDownloadData videoPreDownloadData) {
        long currentTime = System.currentTimeMillis();
        int count = 0;
        do {
            boolean result = fillVideoSizeAndMimeType(videoPreDownloadData);
            if (result) {
                return true;
            }
            count++;
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                gDebug.e(e);
            }
        } while (count < 3 && (System.currentTimeMillis() - currentTime < 8000));
        return false;
    }

    /**
     * Starts a size and mime-type-only request on the downloader and blocks for up to 5 s. It
     * returns true once two callbacks, in any mix of size, mime and error, have arrived, so true
     * does not by itself mean both fields were set.
     */
    public boolean fillVideoSizeAndMimeType(VideoPreDownloadData videoPreDownloadData) {
        // This bundled asset gets a fixed size and mime type with no network call.
        if (videoPreDownloadData.url.equalsIgnoreCase("file:///android_asset/guide/assets/guide.mp4")) {
            videoPreDownloadData.size = 4583574;
            videoPreDownloadData.mimeType = "video/mp4";
            return true;
        }
        // One count each for the size and mime callbacks; an error callback supplies only one.
        final CountDownLatch countDownload = new CountDownLatch(2);

        DownloaderForSingleFile downloaderForSingleFile;
        downloaderForSingleFile = new DownloaderForSingleFile(mFillVideoSizeAndMimeTypeExecutor);


        DownloadCallback downloadCallback = new DownloadCallback() {
            @Override
            public void onTotalSizeUpdate(long id, long totalSize) {
                gDebug.d("onTotalSizeAvailable " + totalSize);
                // Each size callback overwrites size with the newest value.
                videoPreDownloadData.size = totalSize;
                countDownload.countDown();
            }

            @Override
            public void onMimeTypeAvailable(long downloadId, @Nullable String mimeType) {
                // Both of these types are treated as mp4 video so the isVideo filter accepts them.
                if (mimeType != null && (mimeType.equals("application/mp4") || mimeType.equals("binary/octet-stream"))) {
                    //统一修正为video/mp4
                    mimeType = "video/mp4";
                }
                // A mime type already on the data is never replaced; only an empty one is filled.
                if (TextUtils.isEmpty(videoPreDownloadData.mimeType) && !TextUtils.isEmpty(mimeType)) {
                    videoPreDownloadData.mimeType = mimeType;
                }
                countDownload.countDown();
            }

            @Override
            public void onError(long id, int errorCode) {
                countDownload.countDown();
            }
        };

        downloaderForSingleFile.setCallback(downloadCallback);
        DownloadInput input = covert(videoPreDownloadData);
        // Tells the downloader to report size and mime type rather than fetch the file.
        input.justGetSizeAndMimeType = true;
        downloaderForSingleFile.download(input);

        try {
            //最多等待五秒吧.
            return countDownload.await(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            gDebug.e(e);
            return false;
        }

    }

    /**
     * The id is the url's hashCode, so equal urls always map to the same id.
     */
    private DownloadInput covert(VideoPreDownloadData videoData) {
        DownloadInput input = new DownloadInput();
        input.id = videoData.url.hashCode();
        input.url = videoData.url;
        input.userAgent = videoData.userAgent;
        input.referrerUrl = videoData.referrerUrl;
        input.groupM3u8Url = videoData.groupM3u8Url;

        input.cookie = videoData.cookie;
        input.isM3u8 = videoData.isM3u8;
        input.requestHeader = videoData.requestHeader;
        // Any mime type containing "image" marks the input as an image.
        if (videoData.mimeType != null && videoData.mimeType.contains("image")) {
            input.isImage = true;
        }

        return input;
    }

    /**
     * Returns null for an empty or unknown referrer. Otherwise it returns a new list built under
     * the lock, so callers can iterate it freely while the DownloadResult objects inside stay
     * shared.
     */
    public List<DownloadResult> getDownloadVideoResultList(String referrerUrl) {
        if (TextUtils.isEmpty(referrerUrl)) {
            return null;
        }

        synchronized (mVideoDownloadResult) {
            Map<String, DownloadResult> downloadResultMap = mVideoDownloadResult.get(referrerUrl);
            if (downloadResultMap != null) {
                return new ArrayList<>(downloadResultMap.values());
            }
        }
        return null;
    }

    /**
     * Returns 0 when no video was ever added for the referrer.
     */
    public long getDownloadResultAddTime(String referrerUrl) {
        Long addTime;
        synchronized (mVideoReferrerUrlAddTimeMap) {
            addTime = mVideoReferrerUrlAddTimeMap.get(referrerUrl);
            if (addTime == null) {
                return 0;
            }
        }
        return addTime;
    }

    /**
     * Expired means the referrer still has a result entry, a recorded add time, and a latest add
     * more than 1800000 ms (30 min) ago.
     */
    public boolean isDownloadResultExpired(String referrerUrl) {
        synchronized (mVideoDownloadResult) {
            if (!mVideoDownloadResult.containsKey(referrerUrl)) {
                return false;
            }
        }
        long addTime = getDownloadResultAddTime(referrerUrl);
        return addTime > 0 && (SystemClock.elapsedRealtime() - addTime) > 30 * 60 * 1000L;
    }

    /**
     * Counts distinct group ids among the referrer's results. For example, ids 0, 5 and 5 give 2,
     * since 0 counts as a group of its own. It returns 0 for an unknown or empty referrer.
     */
    public int getDownloadVideoGroupCount(String referrerUrl) {
        synchronized (mVideoDownloadResult) {
            Map<String, DownloadResult> downloadResultMap = mVideoDownloadResult.get(referrerUrl);
            Set<Long> groupIdSet = new HashSet<>();
            if (downloadResultMap == null || downloadResultMap.isEmpty()) {
                return groupIdSet.size();
            }
            for (DownloadResult downloadResult : downloadResultMap.values()) {
                groupIdSet.add(downloadResult.groupId);
            }
            return groupIdSet.size();
        }
    }

    /**
     * Posted at the end of every add attempt, whether or not a result was stored.
     */
    public static class VideoUrlUpdatedEvent {
        private final String mReferrerUrl;
        private final String mUrl;

        public VideoUrlUpdatedEvent(String referrerUrl, String url) {
            mReferrerUrl = referrerUrl;
            mUrl = url;
        }

        public String getUrl() {
            return mUrl;
        }

        public String getReferrerUrl() {
            return mReferrerUrl;
        }
    }


    /**
     * Posted before size and mime probing, for candidates that pass the url and data: checks.
     */
    public static class VideoDetectedEvent {
        private final String mReferrerUrl;
        private final String mUrl;

        public VideoDetectedEvent(String referrerUrl, String url) {
            mReferrerUrl = referrerUrl;
            mUrl = url;
        }

        public String getUrl() {
            return mUrl;
        }

        public String getReferrerUrl() {
            return mReferrerUrl;
        }
    }

    /**
     * Posted by clearResult with only the referrer, since all of its results go at once.
     */
    public static class VideoDetectResultRemovedEvent {
        private final String mReferrerUrl;

        public VideoDetectResultRemovedEvent(String referrerUrl) {
            mReferrerUrl = referrerUrl;
        }

        public String getReferrerUrl() {
            return mReferrerUrl;
        }
    }

    public static class DownloadStateUpdateEvent {
        private final String mReferrerUrl;
        private final String mUrl;

        public DownloadStateUpdateEvent(String referrerUrl, String url) {
            mReferrerUrl = referrerUrl;
            mUrl = url;
        }

        public String getUrl() {
            return mUrl;
        }

        public String getReferrerUrl() {
            return mReferrerUrl;
        }
    }

    /**
     * EventBus posts on the calling thread, which on the add path is an executor worker.
     */
    private void sendVideoUrlAddedEvent(VideoPreDownloadData downloadTaskData) {
        VideoUrlUpdatedEvent event = new VideoUrlUpdatedEvent(downloadTaskData.referrerUrl, downloadTaskData.url);
        EventBus.getDefault().post(event);
    }

    private void sendVideoDetectedEvent(VideoPreDownloadData downloadTaskData) {
        VideoDetectedEvent event = new VideoDetectedEvent(downloadTaskData.referrerUrl, downloadTaskData.url);
        EventBus.getDefault().post(event);
    }

    private void sendVideoResultRemovedEvent(String referrerUrl) {
        VideoDetectResultRemovedEvent event = new VideoDetectResultRemovedEvent(referrerUrl);
        EventBus.getDefault().post(event);
    }

}
