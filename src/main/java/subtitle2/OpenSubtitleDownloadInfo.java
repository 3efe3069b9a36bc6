/*
 * Mutable holder for one subtitle download: file name, link, expiry timestamp and two request
 * counters, with a toString for logs.
 */
package subtitle2;

/**
 * OpenSubtitle 下载信息
 */
public final class OpenSubtitleDownloadInfo {
    public String fileName;
    public String downloadUrl;
    public long expireTimestamp;
    public int requestCount;
    public int remainingCount;

    @Override
    public final String toString() {
        // The counters print under the shorter keys requests and remaining.
        return "OpenSubtitleDownloadInfo{" +
                "fileName='" + fileName + '\'' +
                ", downloadUrl='" + downloadUrl + '\'' +
                ", expireTimestamp=" + expireTimestamp +
                ", requests=" + requestCount +
                ", remaining=" + remainingCount +
                '}';
    }
}
