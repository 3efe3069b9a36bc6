/*
 * Routes each request to an M3U8 engine when isM3u8 is set and to a single-file engine otherwise.
 * Both engines are built once and get the same callback from setCallback. Start, pause, resume and
 * stop all branch on that flag, so an input must keep its isM3u8 value across calls.
 */
package com.selsarel.main.business.download.business.downloader;

import com.welvelix.common.ThLog;

import java.io.File;

public class Downloader {
    private static final ThLog gDebug = ThLog.createCommonLogger("Downloader");
    private final DownloaderForSingleFile mDownloader;
    private final DownloaderForM3U8 mDownloaderForM3U8;

    public Downloader() {
        mDownloader = new DownloaderForSingleFile();
        mDownloaderForM3U8 = new DownloaderForM3U8();
    }

    public void setCallback(DownloadCallback callback) {
        mDownloader.setCallback(callback);
        mDownloaderForM3U8.setCallback(callback);
    }

    public void startDownload(DownloadInput downloadInput) {
        if (downloadInput.isM3u8) {
            gDebug.d("start m3u8Url");
            mDownloaderForM3U8.startDownload(downloadInput);
        } else {
            mDownloader.download(downloadInput);
        }
    }

    public boolean pauseDownloader(DownloadInput downloadInput) {
        if (downloadInput.isM3u8) {
            // The M3U8 engine pauses by URL, so the audio URL is used while the audio stream is
            // downloading.
            String url = downloadInput.isDownloadingAudio ? downloadInput.audioUrl : downloadInput.url;
            gDebug.d("pause download " + url);
            mDownloaderForM3U8.pauseDownload(url);
        } else {
            mDownloader.pause(downloadInput.id);
        }
        // M3U8 pauses always report true; a single-file pause reports true only if no task for
        // this id is still running afterwards.
        return downloadInput.isM3u8 || !mDownloader.hasRunningTask(downloadInput.id);
    }

    public void resumeDownload(DownloadInput downloadInput) {
        if (downloadInput.isM3u8) {
            mDownloaderForM3U8.resumeDownload(downloadInput);
        } else {
            // Single-file resume goes through the same download call as a fresh start.
            mDownloader.download(downloadInput);
        }
    }

    public void stopDownload(DownloadInput downloadInput) {
        if (downloadInput.isM3u8) {
            mDownloaderForM3U8.cancelDownload(downloadInput);
        } else {
            mDownloader.cancel(downloadInput.id);
            // Only the single-file path removes its temp file here, at the path
            // DownloaderForSingleFile derives from the input.
            deleteTempFile(downloadInput);
        }
    }

    private void deleteTempFile(DownloadInput downloadInput) {
        File file = DownloaderForSingleFile.getTempFile(downloadInput);
        if (file.exists()) {
            file.delete();
        }
    }

    public boolean hasRunningTasks(long id) {
        return mDownloader.hasRunningTask(id) || mDownloaderForM3U8.hasRunningTask(id);
    }
}
