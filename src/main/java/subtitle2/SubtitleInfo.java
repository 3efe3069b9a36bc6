/*
 * Mutable search-result entry holding a file id, file name and language, with a toString for
 * logging.
 */
package subtitle2;

/**
 * OpenSubtitle 搜索结果条目
 */
public final class SubtitleInfo {
    public int fileId;
    public String fileName;
    public String language;

    public SubtitleInfo() {}

    @Override
    public final String toString() {
        return "OpenSubtitleSearchItem{" +
                "fileId=" + fileId +
                ", fileName='" + fileName + '\'' +
                ", language='" + language + '\'' +
                ", fileSize=" + 0 +
                '}';
    }

    public SubtitleInfo(int i) {}
}
