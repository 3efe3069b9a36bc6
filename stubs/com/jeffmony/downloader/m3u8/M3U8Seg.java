// Stand-in for com.jeffmony.downloader.m3u8.M3U8Seg of jeffmony's VideoDownloader (not served):
// one media segment of a playlist, its absolute url and duration in seconds.
package com.jeffmony.downloader.m3u8;

public class M3U8Seg {
    private final String mUrl;
    private final float mDuration;

    public M3U8Seg(String url, float duration) {
        mUrl = url;
        mDuration = duration;
    }

    public String getUrl() {
        return mUrl;
    }

    public float getDuration() {
        return mDuration;
    }
}
