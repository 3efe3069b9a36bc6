/*
 * Builds lists of SubtitleFileItem entries for a subtitle picker by walking device storage with
 * java.io.File. It can list the storage roots, list one directory's folders and subtitle files, or
 * run a depth-limited search for subtitles whose cleaned names match a video name. The storage
 * roots are the external storage directory and a removable-card root that getSdCardRoot derives
 * from the app's second external files directory. isRootDirectory, the listing methods and the
 * search all compare against these two roots. Every public method does blocking file-system work
 * and is marked for worker threads, and no state is kept between calls.
 */
package com.welvelix.thvideoplayer.business.subtitle;

import android.os.Environment;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.welvelix.common.AppContext;
import com.welvelix.common.ThLog;
import com.welvelix.thvideoplayer.model.SubtitleFileItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 字幕文件浏览器
 * 负责浏览设备存储中的字幕文件
 */
public class SubtitleFileBrowser {
    
    private static final ThLog gDebug = ThLog.createCommonLogger("SubtitleFileBrowser");
    
    /**
     * Matched as suffixes of the lower-cased file name, so "Movie.SRT" counts; any other extension
     * is never listed or searched.
     */
    private static final String[] SUBTITLE_EXTENSIONS = {".srt", ".ass", ".ssa", ".vtt", ".sub"};
    
    /**
     * 浏览指定目录的字幕文件
     */
    @NonNull
    @WorkerThread
    public List<SubtitleFileItem> browseDirectory(@NonNull File directory) {
        // A missing path or a plain file yields an empty, modifiable list rather than null, after
        // logging the error.
        if (!directory.exists() || !directory.isDirectory()) {
            gDebug.e("Invalid directory: " + directory);
            return new ArrayList<>();
        }
        
        List<SubtitleFileItem> items = new ArrayList<>();
        
        // 如果是内部存储根目录，添加SD卡选项
        if (isRootDirectory(directory)) {
            File internalStorage = Environment.getExternalStorageDirectory();
            // The inner check admits only internal storage, so the SD card shortcut appears when
            // browsing the internal root but not when browsing the card root itself.
            if (directory.equals(internalStorage)) {
                // 添加SD卡选项（如果存在）
                File sdCard = getSdCardRoot();
                if (sdCard != null && sdCard.exists()) {
                    SubtitleFileItem sdCardItem = new SubtitleFileItem();
                    sdCardItem.setName("SD Card");
                    sdCardItem.setPath(sdCard.getAbsolutePath());
                    sdCardItem.setDirectory(true);
                    sdCardItem.setUpLevel(false);
                    sdCardItem.setRootDirectory(true);
                    items.add(sdCardItem);
                }
            }
        }
        
        // 如果是内部存储根目录，添加"最近下载"文件夹
        File recentDownloadsDir = new File(Environment.getExternalStorageDirectory(), "Download");
        // This shortcut is independent of the root check above: it is added only when a Download
        // folder exists under internal storage and the browsed path equals that storage root, so
        // it lands right after any SD card entry.
        if (recentDownloadsDir.exists() && recentDownloadsDir.isDirectory()) {
            // 如果当前在内部存储根目录，添加"最近下载"文件夹项
            if (directory.getAbsolutePath().equals(Environment.getExternalStorageDirectory().getAbsolutePath())) {
                SubtitleFileItem recentItem = new SubtitleFileItem();
                recentItem.setName("Recently downloaded");
                recentItem.setPath(recentDownloadsDir.getAbsolutePath());
                recentItem.setDirectory(true);
                recentItem.setUpLevel(false);
                recentItem.setRootDirectory(false);
                items.add(recentItem);
            }
        }
        
        // 列出目录内容
        File[] files = directory.listFiles();
        // listFiles returns null on an I/O error or missing permission; the shortcut entries
        // already added are still returned.
        if (files == null) {
            return items; // 无法列出内容时只返回已添加的项
        }
        
        List<File> directoryList = new ArrayList<>();
        List<File> subtitleFiles = new ArrayList<>();
        
        // Hidden entries are skipped entirely, and regular files without a subtitle extension are
        // dropped.
        for (File file : files) {
            // 忽略隐藏文件
            if (file.isHidden()) {
                continue;
            }
            
            if (file.isDirectory()) {
                directoryList.add(file);
            } else if (isSubtitleFile(file)) {
                subtitleFiles.add(file);
            }
        }
        
        // 排序
        Collections.sort(directoryList, (a, b) -> a.getName().compareToIgnoreCase(b.getName()));
        // Each group is sorted case-insensitively, e.g. "beta", "Alpha", "gamma" becomes Alpha,
        // beta, gamma; the final order is shortcuts, then folders, then subtitle files.
        Collections.sort(subtitleFiles, (a, b) -> a.getName().compareToIgnoreCase(b.getName()));
        
        // 添加目录
        for (File file : directoryList) {
            SubtitleFileItem item = new SubtitleFileItem();
            item.setName(file.getName());
            item.setPath(file.getAbsolutePath());
            item.setDirectory(true);
            item.setUpLevel(false);
            // A child is flagged as a root only if its path equals one of the two storage roots.
            item.setRootDirectory(isRootDirectory(file));
            items.add(item);
        }
        
        // 添加字幕文件
        for (File file : subtitleFiles) {
            SubtitleFileItem item = new SubtitleFileItem();
            item.setName(file.getName());
            item.setPath(file.getAbsolutePath());
            item.setDirectory(false);
            item.setUpLevel(false);
            item.setRootDirectory(false);
            items.add(item);
        }
        
        return items;
    }
    
    /**
     * 获取根目录列表
     */
    @NonNull
    @WorkerThread
    public List<SubtitleFileItem> getRootDirectories() {
        List<SubtitleFileItem> roots = new ArrayList<>();
        
        // 内部存储
        File internalStorage = Environment.getExternalStorageDirectory();
        // Each root is added only if it exists, so the list holds zero, one or two entries, with
        // internal storage first.
        if (internalStorage.exists()) {
            SubtitleFileItem item = new SubtitleFileItem();
            item.setName("Internal Storage");
            item.setPath(internalStorage.getAbsolutePath());
            item.setDirectory(true);
            item.setUpLevel(false);
            item.setRootDirectory(true);
            roots.add(item);
        }
        
        // SD卡（如果存在）
        File sdCard = getSdCardRoot();
        if (sdCard != null && sdCard.exists()) {
            SubtitleFileItem item = new SubtitleFileItem();
            item.setName("SD Card");
            item.setPath(sdCard.getAbsolutePath());
            item.setDirectory(true);
            item.setUpLevel(false);
            item.setRootDirectory(true);
            roots.add(item);
        }
        
        return roots;
    }
    
    /**
     * 检查是否为根目录
     */
    private boolean isRootDirectory(@NonNull File directory) {
        File internalStorage = Environment.getExternalStorageDirectory();
        // File.equals compares path names, not resolved files, so the same directory reached
        // through a differently spelled path is not treated as a root.
        if (directory.equals(internalStorage)) {
            return true;
        }
        
        File sdCard = getSdCardRoot();
        return sdCard != null && directory.equals(sdCard);
    }
    
    /**
     * 获取SD卡根目录
     */
    private File getSdCardRoot() {
        // Index 0 is the app directory on primary storage; index 1 is the first secondary volume,
        // and entries can be null when that volume is unavailable.
        File[] externalFilesDirs = AppContext.get().getExternalFilesDirs(null);
        if (externalFilesDirs != null && externalFilesDirs.length > 1) {
            File sdCard = externalFilesDirs[1];
            if (sdCard != null && sdCard.exists()) {
                // 从应用专用目录向上查找，直到父目录为/storage
                File actualSdCard = sdCard;
                // Climbs from the app-specific directory, e.g.
                // /storage/XXXX-XXXX/Android/data/pkg/files, until the parent is /storage,
                // returning /storage/XXXX-XXXX; if /storage is never met, it stops at the
                // top-level directory just under "/".
                while (actualSdCard.getParentFile() != null 
                    && !actualSdCard.getParentFile().getAbsolutePath().equals("/")) {
                    File parent = actualSdCard.getParentFile();
                    // 父目录为/storage时，当前目录即为SD卡根目录
                    if (parent.getAbsolutePath().equals("/storage")) {
                        break;
                    }
                    actualSdCard = parent;
                }
                return actualSdCard;
            }
        }
        return null;
    }
    
    /**
     * 检查目录中是否有字幕文件
     */
    @WorkerThread
    private boolean hasSubtitleFiles(@NonNull File directory) {
        // Recurses with no depth limit, does not skip hidden entries, and returns true at the
        // first subtitle found anywhere below.
        File[] files = directory.listFiles();
        if (files == null) {
            return false;
        }
        
        for (File file : files) {
            if (file.isDirectory()) {
                if (hasSubtitleFiles(file)) {
                    return true;
                }
            } else if (isSubtitleFile(file)) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * 检查是否为字幕文件
     */
    private boolean isSubtitleFile(@NonNull File file) {
        // Lower-casing makes the suffix test case-insensitive.
        String name = file.getName().toLowerCase();
        for (String ext : SUBTITLE_EXTENSIONS) {
            if (name.endsWith(ext)) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * 根据视频名称搜索匹配的字幕文件
     */
    @NonNull
    @WorkerThread
    public List<SubtitleFileItem> searchSubtitleFilesByVideoName(@NonNull String videoName) {
        List<SubtitleFileItem> result = new ArrayList<>();
        
        // 清理视频名称并提取关键词
        String cleanVideoName = cleanVideoNameForSearch(videoName);
        // A name with no ASCII letters or digits, such as one written entirely in another script,
        // cleans to empty and returns no results without touching storage.
        if (cleanVideoName.isEmpty()) {
            return result;
        }
        
        // 搜索内部存储
        File internalStorage = Environment.getExternalStorageDirectory();
        if (internalStorage.exists()) {
            // With maxDepth 3, only depths 0, 1 and 2 are listed: the root, its children and its
            // grandchildren.
            searchInDirectory(internalStorage, cleanVideoName, result, 0, 3); // 最大深度3层
        }
        
        // 搜索SD卡
        File sdCard = getSdCardRoot();
        if (sdCard != null && sdCard.exists()) {
            // Card matches go into the same list, so the sort below interleaves both volumes by
            // name.
            searchInDirectory(sdCard, cleanVideoName, result, 0, 3);
        }
        
        // 按文件名排序
        Collections.sort(result, (a, b) -> a.getName().compareToIgnoreCase(b.getName()));
        
        return result;
    }
    
    /**
     * 清理视频名称用于搜索
     * 移除扩展名和特殊字符，提取关键词
     */
    private String cleanVideoNameForSearch(@NonNull String videoName) {
        // 移除扩展名
        int lastDot = videoName.lastIndexOf('.');
        // "My Movie (2020).mp4" drops ".mp4" and cleans to "mymovie2020"; lastDot must be above 0,
        // so a name like ".srt" keeps its text.
        if (lastDot > 0) {
            videoName = videoName.substring(0, lastDot);
        }
        
        // 移除特殊字符，只保留ASCII字母数字
        return videoName.replaceAll("[^a-zA-Z0-9]", "").toLowerCase();
    }
    
    /**
     * 在目录中搜索匹配的字幕文件
     */
    private void searchInDirectory(@NonNull File directory, @NonNull String videoName, 
                                   @NonNull List<SubtitleFileItem> result, int currentDepth, int maxDepth) {
        // Depth is checked before listing, so a directory at maxDepth is never opened.
        if (currentDepth >= maxDepth || !directory.exists() || !directory.isDirectory()) {
            return;
        }
        
        File[] files = directory.listFiles();
        if (files == null) {
            return;
        }
        
        for (File file : files) {
            // 跳过隐藏文件/文件夹
            if (file.isHidden()) {
                continue;
            }
            
            if (file.isDirectory()) {
                // 递归搜索子目录
                searchInDirectory(file, videoName, result, currentDepth + 1, maxDepth);
            } else if (isSubtitleFile(file)) {
                // 检查字幕文件是否匹配（清理后为空的文件名不参与匹配）
                String fileName = cleanVideoNameForSearch(file.getName());
                // Matching runs both ways: for video "mymovie2020", "My.Movie.2020.en.srt"
                // (cleaned "mymovie2020en") and "movie.srt" (cleaned "movie") both match. The
                // empty check matters because every string contains "", so a name like "[].srt"
                // would otherwise match any video.
                if (!fileName.isEmpty() && (fileName.contains(videoName) || videoName.contains(fileName))) {
                    SubtitleFileItem item = new SubtitleFileItem();
                    item.setName(file.getName());
                    item.setPath(file.getAbsolutePath());
                    item.setDirectory(false);
                    item.setUpLevel(false);
                    item.setRootDirectory(false);
                    result.add(item);
                }
            }
        }
    }
}
