/*
 * Finds the device's storage roots and answers questions about them. A primary root comes from
 * Environment first, then secondary roots come from a chain of fallback probes: app-specific
 * external dirs, StorageManager reflection, the SECONDARY_STORAGE variable, an optional mount
 * command scan, and vold.fstab. Every helper that reads the resulting list treats index 0 as
 * device storage and index 1 as the secondary card. Results are kept in static fields: the path
 * list, a writability probe of the secondary root, a flag for an unwritable secondary root, and
 * the app folder on that root. clearSdcardRelatedCache resets all of them so the next call
 * rescans.
 */
package com.selsarel.common.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;
import android.os.storage.StorageManager;

import androidx.core.content.ContextCompat;

import com.welvelix.common.AppContext;
import com.welvelix.common.ThLog;
import com.welvelix.common.ThinkCrashlytics;
import com.welvelix.common.util.FileUtils;
import com.welvelix.common.util.IOUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class StorageUtils {

    /**
     * Tri-state values for the int caches below; UNKNOWN is 0, so a fresh or cleared cache means
     * not yet computed.
     */
    public static final int YES = 1;
    public static final int NO = -1;
    public static final int UNKNOWN = 0;
    private static final ThLog gDebug = ThLog.createCommonLogger(ThLog.getDecryptedLogTag("341B00163E0013321B06082C"));

    /**
     * YES when more than one storage root exists and the secondary one failed the writability
     * probe, NO otherwise; filled lazily by hasKitkatSecondaryExternalStorageIssue.
     */
    public static volatile int sHasKitkatIssueCache = UNKNOWN;

    /**
     * Cached result of whether the secondary external storage is writable
     */
    public static volatile int sIsSecondaryExternalStorageWritableCache = UNKNOWN;

    /**
     * Starts true and is set false only by findSdcardFileFolderPathAndCache when the app folder on
     * the secondary root can't be written, so it reads true when no secondary root exists.
     */
    private static volatile boolean sSdcardFileFolderPathWritable = true;
    /**
     * App-specific files folder on the secondary root; stays null when there is no secondary root,
     * which makes each lookup search again.
     */
    private static volatile String sSdcardFileFolderPathCache = null;

    /**
     * Last scan result, guarded by the class lock of the synchronized methods; null means scan
     * again.
     */
    private static List<String> sdcardPathsCache;

    /**
     * Off by default; while false the mount command fallback is skipped entirely.
     */
    private static boolean sUseMountCommandToFindSdcardForLollipopAndUp = false;

    /**
     * More than one root means something was found beyond the first entry, normally device
     * storage.
     */
    public static boolean hasSdcard() {
        List<String> paths = getAllExternalStorage();

        return paths.size() > 1;
    }

    public static void setUseMountCommandToFindSdcardForLollipopAndUp(boolean use) {
        sUseMountCommandToFindSdcardForLollipopAndUp = use;
    }

    /**
     * Both branches hand back a copy, so callers can modify the list without touching the cache; a
     * fresh scan also replaces the cache.
     */
    public static synchronized List<String> getAllExternalStorage(boolean useCache) {
        if (useCache && sdcardPathsCache != null) {
            return new ArrayList<>(sdcardPathsCache);
        }

        List<String> paths = findAllExternalStorage();
        sdcardPathsCache = new ArrayList<>(paths);
        return paths;
    }

    public static synchronized void clearSdcardPathsCache() {
        sdcardPathsCache = null;
    }

    public static List<String> getAllExternalStorage() {
        return getAllExternalStorage(true);
    }

    /**
     * Passes false, so this always rescans and then refreshes the cache.
     */
    public static List<String> getAllExternalStorageWithCache() {
        return getAllExternalStorage(false);
    }

    @SuppressWarnings("ConstantConditions")
    private static List<String> findAllExternalStorage() {
        // Entries are appended in probe order and de-duplicated by exact string, so index 0 is the
        // primary storage whenever Environment returns one.
        List<String> paths = new ArrayList<>();

        gDebug.d("findAllExternalStorage");

        // Device Storage
        if (Environment.getExternalStorageDirectory() != null) {
            gDebug.d("add device storage:" + Environment.getExternalStorageDirectory().getAbsolutePath());
            paths.add(Environment.getExternalStorageDirectory().getAbsolutePath());
        } else {
            gDebug.d("Device storage is null");
        }

        // Get sdcard from ExternalFilesDirs
        gDebug.d("Get sdcard from ExternalFileDir");
        List<String> pathList = getAllExternalStoragesByExternalFileDirs();
        // Each candidate from every probe goes through checkIfExist, which drops missing or
        // zero-size volumes.
        if (pathList != null && !pathList.isEmpty()) {
            for (String path : pathList) {
                if (checkIfExist(path) && !paths.contains(path)) {
                    gDebug.d("Add sdcard by Android ExternalFileDirs:" + path);
                    paths.add(path);
                }
            }
        }

        // Get sdcard by StorageManager
        if (paths.size() <= 1) {
            // The remaining probes run only while no secondary root has been found; once the list
            // holds two entries every later block is skipped.
            String sDStorageManagerPath = getStoragePathByStorageManager(AppContext.get(), true);
            gDebug.d("Get sdcard by StorageManager:" + sDStorageManagerPath);
            if (checkIfExist(sDStorageManagerPath) && !paths.contains(sDStorageManagerPath)) {
                gDebug.d("Add sdcard by StorageManager:" + sDStorageManagerPath);
                paths.add(sDStorageManagerPath);
            }
        }

        // Get sdcard from SECONDARY_STORAGE
        if (paths.size() <= 1) {
            String sdcard = System.getenv("SECONDARY_STORAGE");
            gDebug.d("get storage by SECONDARY_STORAGE:" + sdcard);
            if (checkIfExist(sdcard) && !paths.contains(sdcard)) {
                gDebug.d("Add sdcard by SECONDARY_STORAGE:" + sdcard);
                paths.add(sdcard);
            }
        }

        // Get sdcard from Command, only when enabled
        if (paths.size() <= 1) {
            if (sUseMountCommandToFindSdcardForLollipopAndUp) {
                gDebug.d("Get sdcard from Command");
                pathList = getSdcardPathByCommand();
                if (pathList != null) {
                    for (String path : pathList) {
                        if (checkIfExist(path) && !paths.contains(path)) {
                            gDebug.d("Add sdcard by Command:" + path);
                            paths.add(path);
                        }
                    }
                }
                // Returns as soon as the command found a second root; the vold.fstab fallback
                // below would be skipped in that case anyway.
                if (paths.size() > 1) {
                    return paths;
                }
            }
        }

        // Get sdcard from File
        if (paths.size() <= 1) {
            gDebug.d("Get sdcard from File");
            pathList = getSdCardPathByFile();
            if (pathList != null) {
                for (String path : pathList) {
                    if (checkIfExist(path) && !paths.contains(path)) {
                        gDebug.d("Add sdcard by file:" + path);
                        paths.add(path);
                    }
                }
            }
        }
        return paths;
    }

    /**
     * A path counts as storage only if it exists and FileUtils reports a positive total size; null
     * input returns false.
     */
    private static boolean checkIfExist(String path) {
        if (path != null) {
            File sdcard = new File(path);
            if (sdcard.exists()) {
                FileUtils.StorageInfo info = FileUtils.getStorageInfo(path);
                if (info != null && info.totalSize > 0) {
                    gDebug.d("SdcardPath: " + path + " exist.");
                    return true;
                } else {
                    gDebug.d(path + " total size is 0. Not set it as storage.");
                    return false;
                }
            } else {
                gDebug.d(path + " doesn't exist. Not set it as storage.");
            }
        }
        return false;
    }

    private static List<String> getAllExternalStoragesByExternalFileDirs() {
        gDebug.d("getAllExternalStoragesByExternalFileDirs");
        Context appContext = AppContext.get();
        if (appContext != null) {
            try {

                // Yields one entry per storage volume, and an entry can be null for a volume that
                // is unavailable, hence the null skip below.
                File[] files = ContextCompat.getExternalFilesDirs(AppContext.get(), null);

                if (files.length > 0) {
                    List<String> resultList = new ArrayList<>();
                    for (File file : files) {
                        gDebug.d("getAllExternalStoragesByExternalFileDirs, file:" + file);
                        if (file == null) {
                            continue;
                        }
                        String path = file.getAbsolutePath();
                        // Strips the app-relative suffix and the slash before it: for
                        // /storage/emulated/0/Android/data/<pkg>/files the suffix starts at 20, so
                        // substring(0, 19) gives /storage/emulated/0. An index of 0 or -1 is
                        // ignored.
                        int index = path.indexOf(getAndroidFileRelativePath());
                        if (index > 0) {
                            resultList.add(path.substring(0, index - 1));
                        }
                    }
                    // An empty list is returned when every entry was null or lacked the suffix;
                    // null means no context, no entries or an exception.
                    return resultList;
                }

            } catch (Exception e) {
                // Do nothing
            }
        }

        return null;
    }

    // 获取vold.fstab中sdcard的地址
    public static List<String> getSdCardPathByFile() {
        // Null when the file is absent or reading fails; an empty list when no line matches.
        boolean hasFstab = new File("/system/etc/vold.fstab").exists();
        if (!hasFstab) {
            return null;
        }

        FileReader fr = null;
        BufferedReader buf = null;
        try {
            fr = new FileReader("/system/etc/vold.fstab");
            buf = new BufferedReader(fr);
            List<String> result = new ArrayList<>();
            while (buf.ready()) {
                String temp = buf.readLine().trim();
                if (temp.startsWith("dev_mount")) {
                    // Tokens are split on single spaces; a line such as dev_mount sdcard
                    // /mnt/sdcard auto /devices/x yields its third token /mnt/sdcard, provided the
                    // label is sdcard or ext_card and there are at least five tokens.
                    String tempArray[] = temp.split(" ");
                    if (tempArray.length >= 5) {
                        if (tempArray[0].equals("dev_mount") && (tempArray[1].equals("sdcard") || tempArray[1].equals("ext_card"))) {
                            String path = tempArray[2];
                            result.add(path);
                        }
                    }
                }
            }
            return result;
        } catch (Exception e) {
            return null;
        } finally {
            IOUtils.closeQuietly(fr);
            IOUtils.closeQuietly(buf);
        }
    }

    public static List<String> getSdcardPathByCommand() {
        String mountStr = "";
        List<String> result = new ArrayList<>();

        try {
            // Runs the shell mount command and collects its whole output as one string before
            // parsing; on any exception the empty list is returned.
            Process process = new ProcessBuilder().command("mount")
                    .redirectErrorStream(true).start();
            // The output is read before the process is waited on, and stderr is merged into the
            // same stream.
            InputStream mountStream = process.getInputStream();
            byte[] buffer = new byte[1024];

            int read;
            while ((read = mountStream.read(buffer)) != -1) {
                mountStr += new String(buffer, 0, read);
            }
            mountStream.close();
            process.waitFor();

        } catch (Exception e) {
            gDebug.e(e.getMessage(), e);
            return result;
        }

        String[] lines = mountStr.split("\n");
        for (String line : lines) {
            String lowerCaseLine = line.toLowerCase(Locale.US);

            // Lines mentioning asec are skipped; the rest must, case-insensitively, contain vold,
            // then a listed filesystem type, then rw.
            if (!lowerCaseLine.contains("asec")) {
                if (line.matches("(?i).*vold.*(vfat|ntfs|exfat|fat32|ext3|ext4).*rw.*")) {
                    String[] words = line.split(" ");
                    for (String word : words) {
                        // From a match such as /dev/block/vold/179:1 /mnt/sdcard vfat rw, the
                        // device token contains vold and is dropped, leaving /mnt/sdcard; a
                        // repeated path is added once.
                        if (word.startsWith("/") && !word.toLowerCase(Locale.US).contains("vold")) {
                            if (!result.contains(word)) {
                                result.add(word);
                            }
                        }
                    }
                }
            }
        }

        return result;
    }

    /**
     * True only when the secondary root is unwritable, the path lies under that root, and it is
     * outside the app's own folder there; the size check short-circuits before sdcards.get(1) is
     * reached.
     */
    public static boolean hasKitkatIssueAndNotDeletable(String path) {
        List<String> sdcards = getAllExternalStorage();
        String sdcardFileFolder = getSdcardAndroidFileFolderPath();
        return hasKitkatSecondaryExternalStorageIssue()
                && sdcards.size() >= 2
                && path.startsWith(sdcards.get(1))
                && (sdcardFileFolder == null || !path.startsWith(sdcardFileFolder));
    }

    public static boolean hasKitkatSecondaryExternalStorageIssue() {
        // Computed once and kept until clearSdcardRelatedCache resets it to UNKNOWN.
        if (sHasKitkatIssueCache == UNKNOWN) {
            sHasKitkatIssueCache = getAllExternalStorage().size() > 1 && !isSecondaryExternalStorageWritable() ? YES : NO;
        }

        return sHasKitkatIssueCache == YES;
    }

    public static boolean isExistsUSBDevice(Context context) {
        return false;
    }

    public static void mountMediaStorage(Context context, String path) {
    }

    /**
     * Picks the root with the most available space, skipping the secondary root when it is
     * unwritable; returns null if no root reports more than zero bytes available.
     */
    public static FileUtils.StorageInfo getMaxStorage() {
        List<String> paths = getAllExternalStorage();
        long maxSize = 0;
        FileUtils.StorageInfo resultStorageInfo = null;
        if (paths != null) {
            for (String path : paths) {
                if (hasKitkatSecondaryExternalStorageIssue() && path.equals(paths.get(1))) {
                    continue;
                }
                FileUtils.StorageInfo storageInfo = FileUtils.getStorageInfo(path);
                if (maxSize < storageInfo.availableSize) {
                    maxSize = storageInfo.availableSize;
                    resultStorageInfo = storageInfo;
                }
            }
        }

        return resultStorageInfo;
    }

    /**
     * Index 0 is the first root added by the scan, normally Environment's external storage
     * directory.
     */
    public static String getDeviceStoragePath() {
        List<String> paths = getAllExternalStorage();
        if (paths != null && !paths.isEmpty()) {
            return paths.get(0);
        }
        return null;
    }

    public static String getSecondaryExternalStoragePath() {
        List<String> allExternalStorage = getAllExternalStorage();
        // Null when the scan found only one root or none.
        if (allExternalStorage.size() > 1) {
            return allExternalStorage.get(1);
        }
        return null;
    }

    /**
     * Method to know whether external secondary storage is writable or not.
     *
     * @return true if external secondary storage is writable, false if secondary storage is not writable or
     * not available
     */
    public static boolean isSecondaryExternalStorageWritable() {
        // Probes by creating a directory named after the current time on the secondary root and
        // deleting it; the YES result is kept even if the delete fails.
        if (sIsSecondaryExternalStorageWritableCache == UNKNOWN) {
            List<String> allExternalStoragePath = getAllExternalStorage();
            if (allExternalStoragePath.size() >= 2) {
                String secondaryExternalStoragePath = allExternalStoragePath.get(1);
                File testWritableFile = new File(secondaryExternalStoragePath, String.valueOf(System.currentTimeMillis()));
                if (testWritableFile.mkdir()) {
                    if (!testWritableFile.delete()) {
                        gDebug.e("Failed to delete testFile, path: " + testWritableFile.getAbsolutePath());
                    }
                    sIsSecondaryExternalStorageWritableCache = YES;
                } else {
                    sIsSecondaryExternalStorageWritableCache = NO;
                }
            } else {
                // Fewer than two roots means there is no secondary storage, cached as NO.
                sIsSecondaryExternalStorageWritableCache = NO;
            }

        }

        return (sIsSecondaryExternalStorageWritableCache == YES);
    }

    @SuppressLint("NewApi")
    public static String getSdcardAndroidFileFolderPath() {
        // A null result is not memoized, so with no secondary root each call repeats the lookup
        // and its storage scan.
        if (sSdcardFileFolderPathCache != null) {
            return sSdcardFileFolderPathCache;
        }

        findSdcardFileFolderPathAndCache();

        return sSdcardFileFolderPathCache;
    }

    private static void findSdcardFileFolderPathAndCache() {
        String secondaryExternalStoragePath = getSecondaryExternalStoragePath();
        String path = null;

        if (secondaryExternalStoragePath != null) {
            // getAndroidFileRelativePath has no leading slash, so one is inserted here.
            path = secondaryExternalStoragePath + "/" + getAndroidFileRelativePath();
        }

        if (path == null) {
            gDebug.d("No SecondaryExternalStorage, sdcardFileFolder return null");
            return;
        }

        // The path is cached even when unwritable; only the flag records the failure.
        if (!checkFolderWritable(new File(path))) {
            sSdcardFileFolderPathWritable = false;
            String errMsg = path + " not writable";
            gDebug.e(errMsg);
        }

        sSdcardFileFolderPathCache = path;
    }

    private static boolean checkFolderWritable(File folder) {
        // Creates missing folders first; if they can't be created the folder counts as not
        // writable.
        if (!folder.isDirectory()) {
            if (!folder.mkdirs()) {
                return false;
            }
        }

        // The test directory is removed in finally whether mkdir succeeded or threw; an exception
        // is logged, reported and yields false.
        File testWritableFile = new File(folder, String.valueOf(System.currentTimeMillis()));
        try {
            return testWritableFile.mkdir();
        } catch (Exception e) {
            gDebug.e(e);
            ThinkCrashlytics.getInstance().logException(e);
        } finally {
            if (testWritableFile.exists()) {
                if (!testWritableFile.delete()) {
                    gDebug.e("Failed to delete test dir, path: " + testWritableFile.getAbsolutePath());
                }
            }
        }
        return false;
    }

    /**
     * If external is true, get the volume of external storage
     * If external is false, get the volume of in-device storage.
     */
    @SuppressWarnings("unchecked")
    private static String getStoragePathByStorageManager(Context context, boolean external) {

        // Calls getVolumeList, getPath and isRemovable by reflection and returns the path of the
        // first volume whose removable flag equals external; null when none matches or a
        // reflective step fails. Runtime exceptions outside the four caught types propagate.
        StorageManager sm = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        String path = null;
        try {
            Class<?> storageVolumeClazz = Class.forName("android.os.storage.StorageVolume");
            Method getVolumeList = sm.getClass().getMethod("getVolumeList");
            Method getPath = storageVolumeClazz.getMethod("getPath");
            Method isRemovable = storageVolumeClazz.getMethod("isRemovable");
            Object result = getVolumeList.invoke(sm);

            int length = Array.getLength(result);
            for (int i = 0; i < length; i++) {
                Object object = Array.get(result, i);
                String thispath = (String) getPath.invoke(object);

                if (external == (Boolean) isRemovable.invoke(object)) {
                    return thispath;
                }

            }
        } catch (ClassNotFoundException e) {
            gDebug.w(e);
        } catch (InvocationTargetException e) {
            gDebug.w(e);
        } catch (NoSuchMethodException e) {
            gDebug.w(e);
        } catch (IllegalAccessException e) {
            gDebug.w(e);
        }
        return path;
    }

    public static String getAndroidFileRelativePath() {
        // Relative path with no leading or trailing slash, such as Android/data/<package>/files;
        // it calls getPackageName on AppContext.get(), so that context must be available.
        return "Android/data/" + AppContext.get().getPackageName() + "/files";
    }

    public static void clearSdcardRelatedCache() {
        // Returns every cache and the writable flag to its starting value so the next query
        // rescans from scratch.
        sHasKitkatIssueCache = UNKNOWN;
        sSdcardFileFolderPathWritable = true;
        sSdcardFileFolderPathCache = null;
        clearSdcardPathsCache();
        sIsSecondaryExternalStorageWritableCache = UNKNOWN;
    }

    public static boolean isSdcardFileFolderPathWritable() {
        // Triggers the folder lookup if needed; returns true when there is no secondary root,
        // because the flag starts true.
        if (sSdcardFileFolderPathCache == null) {
            findSdcardFileFolderPathAndCache();
        }
        return sSdcardFileFolderPathWritable;
    }

}
