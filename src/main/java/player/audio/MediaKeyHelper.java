package player.audio;

import androidx.annotation.Nullable;

/**
 * 媒体键辅助工具类。
 * <p>根据媒体的 Uri、ID、封面和缩略图构建媒体标识字符串。</p>
 */
public final class MediaKeyHelper {
    /**
     * 构建媒体标识字符串。
     * <p>优先级：Uri > 封面 > 缩略图。</p>
     *
     * @param id        媒体条目的 ID。
     * @param uri       媒体的 Uri 标识（优先使用）。
     * @param thumbnail 缩略图 URL（兜底使用）。
     * @param cover     封面图 URL（兜底使用）。
     * @return 格式化的媒体标识字符串，若 Uri、封面和缩略图均为空则返回 null。
     */
    @Nullable
    public static String buildMediaKey(long id, @Nullable String uri, @Nullable String thumbnail, @Nullable String cover) {
        StringBuilder sb = new StringBuilder();
        boolean hasCover;
        boolean hasThumbnail = false;

        // Order of precedence is Uri, then cover, then thumbnail; only the Uri form includes the
        // id.
        if (!isBlank(uri)) {
            hasCover = false;
            sb.append("uri:").append(uri).append(",id:");
            sb.append(id);
        } else if (!isBlank(cover)) {
            hasCover = true;
            sb.append("cover:");
            sb.append(cover);
        } else if (!isBlank(thumbnail)) {
            sb.append("thumbnail:");
            sb.append(thumbnail);
            // hasCover is also set in the thumbnail branch, but there cover is already known to be
            // blank.
            hasCover = true;
            hasThumbnail = true;
        } else {
            return null; // 缺少关键标识时返回 null
        }

        // Example: uri "a", id 5, cover "c" gives "uri:a,id:5|cover:c".
        if (!isBlank(cover) && !hasCover) {
            sb.append("|cover:");
            sb.append(cover);
        }
        if (!isBlank(thumbnail) && !hasThumbnail) {
            sb.append("|thumbnail:");
            sb.append(thumbnail);
        }
        return sb.toString();
    }

    /** 判断字符串是否为空或 null。 */
    public static boolean isBlank(@Nullable String text) {
        // Only null or zero length counts as blank; whitespace does not.
        return text == null || text.length() == 0;
    }
}
