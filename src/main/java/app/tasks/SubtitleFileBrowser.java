/*
 * Builds entries for a subtitle file picker from device storage: the starting roots, the contents
 * of one folder, and a recursive search for subtitles whose names resemble a video title. Each
 * entry is a SubtitleFileItem holding a display name, an absolute path and a directory flag.
 * findSdCardDirectory feeds both the root list and the folder listing, which add an "SD Card"
 * entry when a secondary volume exists. The listing and the search both decide what counts as a
 * subtitle by the subtitleExtensions list alone.
 */
package app.tasks;

import android.os.Environment;

import androidx.annotation.NonNull;

import com.welvelix.common.AppContext;
import app.logging.Logger2;
import com.welvelix.thvideoplayer.model.SubtitleFileItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public final class SubtitleFileBrowser {
    public static final Logger2 logger = new Logger2("SubtitleFileBrowser");
    /**
     * Matched with endsWith against the lowercased file name, so "Movie.SRT" qualifies.
     */
    public static final String[] subtitleExtensions = {".srt", ".ass", ".ssa", ".vtt", ".sub"};

    /**
     * Returns zero, one or two directory entries, internal storage first and then the SD card;
     * with neither present the list is empty, never null.
     */
    @NonNull
    public static ArrayList<SubtitleFileItem> listStorageRoots() {
        ArrayList<SubtitleFileItem> items = new ArrayList<>();
        
        File internalStorage = Environment.getExternalStorageDirectory();
        if (internalStorage.exists()) {
            SubtitleFileItem item = new SubtitleFileItem();
            item.setName("Internal Storage");
            item.setPath(internalStorage.getAbsolutePath());
            item.setDirectory(true);
            items.add(item);
        }
        
        File sdCard = findSdCardDirectory();
        if (sdCard != null && sdCard.exists()) {
            SubtitleFileItem item = new SubtitleFileItem();
            item.setName("SD Card");
            item.setPath(sdCard.getAbsolutePath());
            item.setDirectory(true);
            items.add(item);
        }
        
        return items;
    }
    
    /**
     * Derives the removable volume's root from the app's second external files directory, since
     * index 0 is primary storage; fewer than two entries gives null. The loop climbs while the
     * parent is neither / nor /storage, so /storage/ABCD-1234/Android/data/<package>/files ends at
     * /storage/ABCD-1234.
     */
    public static File findSdCardDirectory() {
        File[] dirs = AppContext.context.getExternalFilesDirs(null);
        if (dirs != null && dirs.length > 1) {
            File sdCard = dirs[1];
            if (sdCard != null && sdCard.exists()) {
                // 向上查找，直到父目录为 /storage 或根目录
                while (sdCard.getParentFile() != null && !sdCard.getParentFile().getAbsolutePath().equals("/")) {
                    File parent = sdCard.getParentFile();
                    if (parent.getAbsolutePath().equals("/storage")) {
                        break;
                    }
                    sdCard = parent;
                }
                return sdCard;
            }
        }
        return null;
    }

    /**
     * Lists one folder: shortcut entries first, then visible subfolders, then visible subtitle
     * files. A path that does not exist or is not a directory is logged and gives an empty list.
     */
    @NonNull
    public static ArrayList<SubtitleFileItem> listBrowseEntries(@NonNull File directory) {
        if (!directory.exists() || !directory.isDirectory()) {
            logger.error("Invalid directory: " + directory, null);
            return new ArrayList<>();
        }

        ArrayList<SubtitleFileItem> items = new ArrayList<>();
        
        File internalRoot = Environment.getExternalStorageDirectory();
        if (!directory.equals(internalRoot)) {
            // 比较结果未使用
            directory.equals(findSdCardDirectory());
        }
        
        // Only at the internal storage root is an SD Card shortcut placed ahead of the real
        // children.
        if (directory.equals(internalRoot)) {
            File sdCard = findSdCardDirectory();
            if (sdCard != null && sdCard.exists()) {
                SubtitleFileItem sdItem = new SubtitleFileItem();
                sdItem.setName("SD Card");
                sdItem.setPath(sdCard.getAbsolutePath());
                sdItem.setDirectory(true);
                items.add(sdItem);
            }
        }
        
        // The Download folder appears as "Recently downloaded" only at the internal root; this
        // check compares absolute path strings rather than File objects.
        File downloadDir = new File(Environment.getExternalStorageDirectory(), "Download");
        if (downloadDir.exists() && downloadDir.isDirectory()) {
            String currentPath = directory.getAbsolutePath();
            String rootPath = internalRoot.getAbsolutePath();
            if (currentPath.equals(rootPath)) {
                SubtitleFileItem downloadItem = new SubtitleFileItem();
                downloadItem.setName("Recently downloaded");
                downloadItem.setPath(downloadDir.getAbsolutePath());
                downloadItem.setDirectory(true);
                items.add(downloadItem);
            }
        }

        // listFiles returns null when the folder cannot be read, and then only the shortcuts
        // gathered so far are returned.
        File[] children = directory.listFiles();
        if (children == null) {
            return items;
        }

        ArrayList<File> directories = new ArrayList<>();
        ArrayList<File> subtitleFiles = new ArrayList<>();
        // Hidden entries are skipped; every visible folder is kept, while a file is kept only if
        // its name ends with a listed extension, stopping at the first match so it is added once.
        for (File f : children) {
            if (f.isHidden()) continue;
            if (f.isDirectory()) {
                directories.add(f);
                continue;
            }

            String name = f.getName().toLowerCase();
            for (String ext : subtitleExtensions) {
                if (name.endsWith(ext)) {
                    subtitleFiles.add(f);
                    break;
                }
            }
        }

        // Sorting the two groups separately keeps all folders ahead of all files in the result.
        Collections.sort(directories, new SubtitleFileComparator(0));

        Collections.sort(subtitleFiles, new FileNameComparator());

        for (File dir : directories) {
            SubtitleFileItem item = new SubtitleFileItem();
            item.setName(dir.getName());
            item.setPath(dir.getAbsolutePath());
            item.setDirectory(true);
            if (!dir.equals(Environment.getExternalStorageDirectory())) {
                // 比较结果未使用
                dir.equals(findSdCardDirectory());
            }
            items.add(item);
        }
        for (File file : subtitleFiles) {
            SubtitleFileItem item = new SubtitleFileItem();
            item.setName(file.getName());
            item.setPath(file.getAbsolutePath());
            item.setDirectory(false);
            items.add(item);
        }

        return items;
    }

    /**
     * Recursively appends matching subtitle files to the caller's results list. maxDepth is really
     * the current depth: each level adds one and scanning stops at 3, so a start of 0 covers the
     * folder plus two levels below. Results follow listFiles order, unsorted.
     */
    public static void findMatchingSubtitles(@NonNull File directory, @NonNull String videoTitle, @NonNull ArrayList<SubtitleFileItem> results, int maxDepth) {
        if (maxDepth < 3 && directory.exists() && directory.isDirectory()) {
            File[] children = directory.listFiles();
            if (children != null) {
                for (File child : children) {
                    if (child.isHidden()) continue;
                    if (child.isDirectory()) {
                        findMatchingSubtitles(child, videoTitle, results, maxDepth + 1);
                        continue;
                    }

                    String name = child.getName().toLowerCase();
                    for (String ext : subtitleExtensions) {
                        if (name.endsWith(ext)) {
                            String subName = child.getName();
                            int lastDot = subName.lastIndexOf('.');
                            if (lastDot > 0) {
                                subName = subName.substring(0, lastDot);
                            }

                            // Example: "My.Movie-2020.en.srt" loses its extension and becomes
                            // "mymovie2020en", which contains a videoTitle of "mymovie2020".
                            // videoTitle is compared unchanged, so it needs the same lowercase
                            // letters-and-digits form; an empty cleaned name is contained in every
                            // title and so matches.
                            String cleanSub = subName.replaceAll("[^a-zA-Z0-9]", "").toLowerCase();

                            if (cleanSub.contains(videoTitle) || videoTitle.contains(cleanSub)) {
                                SubtitleFileItem item = new SubtitleFileItem();
                                item.setName(child.getName());
                                item.setPath(child.getAbsolutePath());
                                item.setDirectory(false);
                                results.add(item);
                            }
                            // Stops after the first fitting extension so a file is examined once,
                            // matched or not.
                            break;
                        }
                    }
                }
            }
        }
    }
}
