/*
 * Builds an immutable list-row snapshot of a download task from a DownloadTaskData record by
 * copying its fields, deriving image, video and audio flags and turning the state name into a
 * 1-based number. When the stored MIME type matches none of the three kinds and the download has
 * completed, the flags are guessed from the file path or name instead. isSameInfo and
 * isSameProgress split the comparison into descriptive fields and moving byte counters, so a
 * caller can tell a metadata change from a progress tick. equals and hashCode join both with id,
 * state and progress.
 */
package ss;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.selsarel.main.business.download.model.DownloadTaskData;
import com.selsarel.main.business.download.model.DownloadState;

import com.welvelix.common.util.FileUtils;
import app.util2.MimeTypes;

import java.util.Objects;

public final class DownloadTaskItem {
    public final long id;
    @Nullable
    public final String fileName;
    @Nullable
    public final String url;
    @Nullable
    public final String title;
    @Nullable
    public final String filePath;
    @Nullable
    public final String mimeType;
    @Nullable
    public final String thumbnailUrl;
    @Nullable
    public final String referer;
    @Nullable
    public final String webUrl;
    @Nullable
    public final String extraInfo;
    public final boolean isImage;
    public final boolean isVideo;
    public final boolean isAudio;
    public final boolean isM3u;
    public final boolean isHidden;
    @NonNull
    public final int state;
    public final int progress;
    public final long downloadedSize;
    public final long totalSize;
    public final long speed;
    public final long remainingTime;
    public final long createTime;
    public final long completeTime;
    public final int width;
    public final int height;
    public final int retryCount;
    @Nullable
    public final String duration;
    public final int selectedQuality;
    @Nullable
    public final String userAgent;
    @Nullable
    public final String headers;

    public DownloadTaskItem(DownloadTaskData data) {
        this.id = data.id;
        this.fileName = data.name;
        this.url = data.url;
        this.title = data.title;
        this.filePath = data.localPath;
        this.mimeType = data.mimeType;
        this.thumbnailUrl = data.thumbnailUrl;
        this.referer = data.referer;
        this.webUrl = data.webUrl;
        this.extraInfo = data.extraJson;
        // The stored MIME type is tried first; only when it matches none of the three kinds do all
        // three stay false, which is what lets the fallback below run.
        boolean image = MimeTypes.isImage(this.mimeType);
        boolean video = MimeTypes.isVideo(this.mimeType);
        boolean audio = MimeTypes.isAudio(this.mimeType);
        if (!image && !video && !audio && data.getState() == DownloadState.DownloadComplete) {
            // No media type known yet: guess it from the file path, else the file name
            String pathOrName = this.filePath;
            // An empty path counts as missing, so the file name decides in that case; if both path
            // and name are null or empty, all three flags stay false.
            if (pathOrName == null || pathOrName.isEmpty()) {
                pathOrName = this.fileName;
            }
            if (pathOrName != null && !pathOrName.isEmpty()) {
                String mimeTypeFromFilePath = FileUtils.getMimeType(pathOrName);
                image = MimeTypes.isImage(mimeTypeFromFilePath);
                video = MimeTypes.isVideo(mimeTypeFromFilePath);
                audio = MimeTypes.isAudio(mimeTypeFromFilePath);
            }
        }
        this.isImage = image;
        this.isVideo = video;
        this.isAudio = audio;
        this.isM3u = data.isM3u8;
        this.isHidden = data.locked;
        // The list's states count from 1 in DownloadState's order (13 is DownloadComplete), as the task filter does
        this.state = DownloadState.valueOf(data.state).ordinal() + 1;
        // The cast to int drops any fraction of the percentage.
        this.progress = (int) data.downloadPercentage;
        this.downloadedSize = data.downloadedSize;
        this.totalSize = data.totalSize;
        this.speed = data.speed;
        this.remainingTime = data.getLeftTimeInSeconds();
        this.createTime = data.createdTime;
        this.completeTime = data.endTime;
        this.width = data.width;
        this.height = data.height;
        this.retryCount = data.errorCode;
        this.duration = data.duration;
        this.selectedQuality = data.quality;
        this.userAgent = data.getUserAgent();
        this.headers = data.requestHeader;
    }

    /**
     * Compares descriptive fields only; id, state, progress, byte counters, speed, remaining time,
     * duration, quality, user agent and headers are left out, so two items that differ only in
     * download progress still count as the same info.
     */
    public final boolean isSameInfo(@NonNull DownloadTaskItem other) {
        return Objects.equals(this.fileName, other.fileName) && Objects.equals(this.url, other.url) && Objects.equals(this.title, other.title) && Objects.equals(this.filePath, other.filePath) && Objects.equals(this.mimeType, other.mimeType) && Objects.equals(this.thumbnailUrl, other.thumbnailUrl) && Objects.equals(this.referer, other.referer) && Objects.equals(this.webUrl, other.webUrl) && Objects.equals(this.extraInfo, other.extraInfo) && this.isImage == other.isImage && this.isVideo == other.isVideo && this.isAudio == other.isAudio && this.isM3u == other.isM3u && this.isHidden == other.isHidden && this.width == other.width && this.height == other.height && this.retryCount == other.retryCount && this.createTime == other.createTime && this.completeTime == other.completeTime;
    }

    /**
     * Compares only the counters that change while downloading; the percentage and state are
     * checked separately in equals.
     */
    public final boolean isSameProgress(@NonNull DownloadTaskItem other) {
        return this.downloadedSize == other.downloadedSize && this.totalSize == other.totalSize && this.speed == other.speed && this.remainingTime == other.remainingTime;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DownloadTaskItem)) return false;
        DownloadTaskItem other = (DownloadTaskItem) o;
        // Equal items need the same id, state and progress plus everything both helpers check;
        // duration, selectedQuality, userAgent and headers take no part, and hashCode leaves out
        // the same four.
        return this.id == other.id && isSameProgress(other) && this.state == other.state && this.progress == other.progress && isSameInfo(other);
    }

    @Override
    public final int hashCode() {
        // State 0 hashes as null, any other state by its value minus one
        Integer stateHash = this.state == 0 ? null : this.state - 1;
        // Every value hashed here is also compared in equals, and stateHash maps each state to a
        // distinct value, so equal items always hash alike.
        return Objects.hash(id, fileName, url, title, filePath, mimeType, thumbnailUrl, referer, webUrl, extraInfo, isImage, isVideo, isAudio, isM3u, isHidden, stateHash, progress, downloadedSize, totalSize, speed, remainingTime, createTime, completeTime, width, height, retryCount);
    }
}
