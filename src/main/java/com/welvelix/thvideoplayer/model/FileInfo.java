/*
 * Describes one playable item, either a local File or an online URL, created through newFile or
 * newOnlineUrl. The online flag set at creation decides how the play URI, size and timestamps are
 * worked out. Width, height, duration and name can be filled in later through setters. Names fall
 * back from an explicit name, to the file name, to the last URL path segment, and finally to a
 * fixed "Online Video" label.
 */
package com.welvelix.thvideoplayer.model;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.security.MessageDigest;

/**
 * 文件信息模型
 */
public class FileInfo {

    public final String path;
    @Nullable
    public final File file;
    public final int amount;

    private String mName;

    private final boolean mIsOnlineUrl;

    private int mWidth = 0;
    private int mHeight = 0;
    private long mDuration = 0;

    /**
     * Both factories pass 0 for amount, so it is always 0.
     */
    private FileInfo(File file, String path, int amount, boolean isOnlineUrl, String name) {
        this.path = path;
        this.file = file;
        this.amount = amount;
        this.mIsOnlineUrl = isOnlineUrl;
        this.mName = name;
    }

    public static FileInfo newFile(File file, String path) {
        // The path is stored as given and not derived from file, so the two can differ; getPath
        // and updateDiskCacheKey use path, while the name and size come from file.
        return new FileInfo(file, path, 0, false, null);
    }

    public static FileInfo newOnlineUrl(String url, @Nullable String name) {
        // file is null for URLs, so every getter that depends on a file takes its fallback branch.
        return new FileInfo(null, url, 0, true, name);
    }

    /**
     * 是否为在线URL
     */
    public boolean isOnlineUrl() {
        return mIsOnlineUrl;
    }

    /**
     * 获取播放的URI字符串
     */
    public String getPlayUri() {
        if (mIsOnlineUrl) {
            return path;
        }
        return file != null ? Uri.fromFile(file).toString() : path;
    }

    public void setWidth(int width) {
        mWidth = width;
    }

    public void setHeight(int height) {
        mHeight = height;
    }

    public void setDuration(long duration) {
        mDuration = duration;
    }

    public void setName(String name) {
        mName = name;
    }

    public boolean isFile() {
        // True for a local item whose File is a regular file, and also when it does not exist, so
        // a deleted item still counts; an existing directory gives false.
        return !mIsOnlineUrl && file != null  &&  (!file.exists() || file.isFile());
    }

    public String getDisplayName() {
        // Uses the same lookup as getName, and a null or empty mName falls through to the next
        // source.
        if (!TextUtils.isEmpty(mName)) {
            return mName;
        } else if (file != null) {
            return file.getName();
        } else {
            // 从URL提取文件名
            return extractNameFromUrl(path);
        }
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        if (!TextUtils.isEmpty(mName)) {
            return mName;
        } else if (file != null) {
            return file.getName();
        } else {
            return extractNameFromUrl(path);
        }
    }

    /**
     * 从URL提取文件名
     */
    private String extractNameFromUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "Online Video";
        }
        try {
            Uri uri = Uri.parse(url);
            String lastSegment = uri.getLastPathSegment();
            if (!TextUtils.isEmpty(lastSegment)) {
                // 移除查询参数
                int queryIndex = lastSegment.indexOf('?');
                if (queryIndex > 0) {
                    lastSegment = lastSegment.substring(0, queryIndex);
                }
                return lastSegment;
            }
        } catch (Exception ignored) {
        }
        return "Online Video";
    }

    public long getSize() {
        // Returns 0 for online items, items with no File, missing files and directories, since
        // isFile is false for the last two.
        if (mIsOnlineUrl || file == null) {
            return 0;
        }
        return file.isFile() ? file.length() : 0;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getAmount() {
        return amount;
    }

    public int getHeight() {
        return mHeight;
    }

    public long getDuration() {
        return mDuration;
    }

    public long getTakenTime() {
        // Online items report the current time, so the value changes on every call; local items
        // use the file's last-modified time, which is 0 for a missing file.
        return (mIsOnlineUrl || file == null) ? System.currentTimeMillis() : file.lastModified();
    }

    public long getDate() {
        // Follows the same rule as getTakenTime.
        return (mIsOnlineUrl || file == null) ? System.currentTimeMillis() : file.lastModified();
    }

    public String getLowerCaseName() {
        // getName never returns null, so this cannot throw; it lower-cases using the default
        // locale.
        return getName().toLowerCase();
    }

    /**
     * Updates the message digest with the data that influences disk cache.
     *
     * @param messageDigest the message digest to update.
     */
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // 使用文件路径作为缓存key
        if (path != null) {
            // Only path feeds the digest, so two items with the same path share a cache key
            // whatever their name or online flag. A null path adds nothing, and an encoding
            // failure is ignored.
            try {
                messageDigest.update(path.getBytes("UTF-8"));
            } catch (Exception ignored) {
            }
        }
    }


}
