// Stand-in for com.jeffmony.downloader.VideoDownloadConfig of jeffmony's VideoDownloader (not
// served): the cache root that VideoDownloadManager.Build sets and initConfig takes.
package com.jeffmony.downloader;

public class VideoDownloadConfig {
    private final String mCacheRoot;

    public VideoDownloadConfig(String cacheRoot) {
        mCacheRoot = cacheRoot;
    }

    public String getCacheRoot() {
        return mCacheRoot;
    }
}
