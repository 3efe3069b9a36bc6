/*
 * Mutable record of one video download task, identified by its final URL, and equality compares
 * only that URL. The constructors set the URL, an empty cover URL and the two extra strings.
 * reset() returns progress, timing, path, cover and extra fields to zero or empty. clone() builds
 * a new item with the same URL and copies the progress, path, cover, title and extra fields into
 * it.
 */
package app.task3;


public final class VideoTaskItem implements Cloneable {
    public long lastUpdateTime;
    public float speed; // 下载速度
    public long totalSize; // 文件总大小
    public long downloadSize; // 已下载大小
    public String errorMessage; // 错误信息
    public float percent; // 下载进度
    public long startTime; // 开始下载时间
    public String coverUrl; // 封面
    public String coverPath; // 封面本地存储地址
    public String title; // 标题
    public String filePath; // 视频本地保存地址
    public int state; // 状态
    public int type; // 类型
    public String localFile; // 本地文件
    public String extraInfo;
    public boolean isPaused; // 暂停标志位
    public boolean isCancelled; // 取消标志位
    public boolean isCompleted; // 下载完成标志位
    public int downloadedBytes; // 已下载字节数
    public final String url; // URL
    public int priority; // 优先级
    public String fileName; // 文件名称
    public int retryCount; // 重试次数

    public String extraEmpty;
    public String extraFile;

    /**
     * 创建视频下载任务
     *
     * @param url 视频URL
     */
    public VideoTaskItem(String url) {
        // Both extra fields start as empty strings for items built from a URL alone.
        this(url, "", "");
    }

    public VideoTaskItem(String url, String extraEmpty, String extraFile) {
        this.url = url;
        coverUrl = "";
        this.extraEmpty = extraEmpty;
        this.extraFile = extraFile;
    }

    /**
     * The final url is kept; title, lastUpdateTime, the paused, cancelled and completed flags,
     * priority, fileName and retryCount are not touched, and errorMessage becomes null rather than
     * empty.
     */
    public final void reset() {
        startTime = 0L;
        errorMessage = null;
        downloadedBytes = 0;
        type = 0;
        state = 0;
        speed = 0;
        percent = 0;
        downloadSize = 0L;
        totalSize = 0L;
        filePath = "";
        localFile = "";
        coverUrl = "";
        coverPath = "";
        extraEmpty = "";
        extraFile = "";
    }


    @Override
    public Object clone() {
        // Starts from the one-argument constructor, so the copy has the same url; fields not
        // copied below, such as the flags, priority and retryCount, keep their Java defaults of
        // false, zero or null.
        VideoTaskItem taskItem = new VideoTaskItem(url);
        taskItem.startTime = startTime;
        taskItem.state = state;
        taskItem.errorMessage = errorMessage;
        taskItem.downloadedBytes = downloadedBytes;
        taskItem.type = type;
        taskItem.percent = percent;
        taskItem.downloadSize = downloadSize;
        taskItem.speed = speed;
        taskItem.totalSize = totalSize;
        taskItem.title = title;
        taskItem.localFile = localFile;
        taskItem.filePath = filePath;
        taskItem.coverUrl = coverUrl;
        taskItem.coverPath = coverPath;
        taskItem.extraEmpty = extraEmpty;
        taskItem.extraFile = extraFile;
        return taskItem;
    }

    @Override
    public boolean equals(Object obj) {
        if (null != obj && obj instanceof VideoTaskItem) {
            VideoTaskItem item = (VideoTaskItem) obj;
            // The url of this item must be non-null; two items with the same url compare equal
            // whatever their state or progress.
            return this.url.equals(item.url);
        }
        return false;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("VideoTaskItem[");
        sb.append("Url=").append(url);
        sb.append(", Type=").append(type);
        sb.append(", Percent=").append(percent);
        sb.append(", DownloadSize=").append(downloadSize);
        sb.append(", State=").append(state);
        sb.append(", FilePath=").append(filePath);
        sb.append(", LocalFile=").append(localFile);
        sb.append(", CoverUrl=").append(coverUrl);
        sb.append(", CoverPath=").append(coverPath);
        sb.append(", Title=");
        // Appends title under the label "Title=" and closes the bracket.
        return sb.append(title).append("]").toString();
    }
}
