/*
 * Finds the device's storage roots (the primary external directory, removable cards and the
 * internal data directory) and answers queries about them. findAllExternalStorage puts the primary
 * external directory first, then looks for card paths through a chain of fallbacks: app external
 * files dirs, StorageManager reflection, the SECONDARY_STORAGE variable, optionally the mount
 * command, then vold.fstab. Each fallback runs only when the ones before it added nothing. A
 * candidate must exist, report a total size above zero and not already be listed.
 * getAllExternalStorage keeps the result in a static cache that clearCache drops, and the public
 * queries read through that cache.
 */
package com.welvelix.common.util;

import android.content.Context;
import android.os.Environment;
import android.os.storage.StorageManager;

import androidx.core.content.ContextCompat;

import com.welvelix.common.AppContext;
import com.welvelix.common.ThLog;
import com.welvelix.common.model.StorageData;
import com.selsarel.main.model.StorageType;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class StorageUtils {

    private static final ThLog gDebug = ThLog.createCommonLogger("StorageUtils");

    /**
     * Holds the last list built by findAllExternalStorage. It is null before the first lookup and
     * after clearCache, and callers only ever receive copies of it.
     */
    private static List<StorageData> gExternalStorageCache;
    /**
     * Off by default. When set, the mount-command step runs before vold.fstab and ends the search
     * if it adds a card. Changing it has no effect on an already cached list until clearCache is
     * called.
     */
    private static boolean gUseMountCommandToFindSdcardForLollipopAndUp = false;
    /**
     * Filled lazily on the first isFileInExternalStorage call and kept from then on; clearCache
     * does not reset it.
     */
    private static String gExternalStoragePathLowerCased = null;

    public static void setUseMountCommandToFindSdcardForLollipopAndUp(boolean use) {
        gUseMountCommandToFindSdcardForLollipopAndUp = use;
    }

    /**
     * Needs at least two entries, so a list holding only the primary external directory gives
     * null. The first SdCard entry in list order wins.
     */
    public static String getSDCardStoragePath() {
        ArrayList<StorageData> storages  = getAllExternalStorage();
        if (storages.size() > 1) {
            for (StorageData storage : storages) {
                if (storage.getStorageType() == StorageType.SdCard) {
                    return storage.getStoragePath();
                }
            }
        }
        return null;
    }

    /**
     * Synchronized so that the cache check and the refill run on one thread at a time. With
     * useCache false it always rescans and replaces the cache.
     */
    public static synchronized ArrayList<StorageData> getAllExternalStorage(boolean useCache) {
        if (useCache && gExternalStorageCache != null) {
            // A new list is returned so callers such as getAllStorage can append to it without
            // changing the cache.
            return new ArrayList<>(gExternalStorageCache);
        }

        ArrayList<StorageData> storages = findAllExternalStorage();

        // The cache stores its own copy, so later edits to the returned list never reach it.
        gExternalStorageCache = new ArrayList<>(storages);

        return storages;
    }

    public static ArrayList<StorageData> getAllExternalStorage() {
        return getAllExternalStorage(true);
    }

    /**
     * Internal storage and external storage
     * @param useCache use the cached external storage list if there is one
     * @return external and internal storage
     */
    public static ArrayList<StorageData> getAllStorage(boolean useCache) {
        // The internal data directory is appended to the caller's copy only, so it always comes
        // last and is never cached.
        ArrayList<StorageData> allExternalStorage = getAllExternalStorage(useCache);
        File dataDir = Environment.getDataDirectory();
        if (dataDir != null) {
            String absolutePath = dataDir.getAbsolutePath();
            gDebug.d("Add internal storage: " + absolutePath);
            allExternalStorage.add(new StorageData(StorageType.InternalStorage, absolutePath));
        } else {
            gDebug.d("Internal storage is null");
        }
        return allExternalStorage;
    }

    /**
     * Returns the first match in list order (primary external, cards, then internal), or null when
     * no entry has the type.
     */
    public static StorageData getStorageDataOfType(StorageType type) {
        ArrayList<StorageData> allStorage = getAllStorage(true);
        for (StorageData data : allStorage) {
            if (data.getStorageType() == type) {
                return data;
            }
        }
        return null;
    }

    /**
     * Unlike getSDCardStoragePath, this counts a card even when it is the only entry in the list.
     */
    public static boolean hasSdCard() {
        boolean hasSdCard = false;

        List<StorageData> storageDataList = getAllExternalStorage();
        if (storageDataList != null && !storageDataList.isEmpty()) {

            for (StorageData storage : storageDataList) {
                if (storage.getStorageType() == StorageType.SdCard) {
                    hasSdCard = true;
                    break;
                }
            }
        }
        return hasSdCard;
    }

    /**
     * 获取所有外部存储的路径
     */
    private static ArrayList<StorageData> findAllExternalStorage() {
        gDebug.d("==> findAllExternalStorage");
        ArrayList<StorageData> storages = new ArrayList<StorageData>();
        // Removes duplicates across all sources by exact string match, so a path already added by
        // an earlier source is skipped later.
        Set<String> storagePaths = new HashSet<String>();

        // 增加外部存储
        File externalStorageDir = Environment.getExternalStorageDirectory();
        if (externalStorageDir != null) {
            String absolutePath = externalStorageDir.getAbsolutePath();
            gDebug.d("Add device storage: " + absolutePath);
            storages.add(new StorageData(StorageType.ExternalStorage, absolutePath));

            storagePaths.add(absolutePath);
        } else {
            gDebug.d("Device storage is null");
        }

        // Counts the entries after the primary directory. Each later storages.size() <= size test
        // means no card has been found yet, so a fallback source is consulted only when every
        // earlier one failed.
        int size = storages.size();
        gDebug.d("Get sdcard from ExternalFileDir");
        List<String> pathsOfAllExternal = getAllExternalStoragesByExternalFileDirs();
        if (pathsOfAllExternal != null && !pathsOfAllExternal.isEmpty()) {
            for (String path : pathsOfAllExternal) {
                if (checkIfExist(path) && !storagePaths.contains(path)) {
                    gDebug.d("Add sdcard by Android ExternalFileDirs: " + path);
                    storages.add(new StorageData(StorageType.SdCard, path));
                    storagePaths.add(path);
                }
            }
        }

        // Reached only when the external-files-dirs step added nothing. The path of the first
        // removable volume is then taken as the card.
        if(storages.size() <= size) {
            String sdcardPath = StorageUtils.getStoragePathByStorageManager(AppContext.get(), true);
            gDebug.d("Get sdcard by StorageManager:" + sdcardPath);
            if (checkIfExist(sdcardPath) && !storagePaths.contains(sdcardPath)) {
                gDebug.d("Add sdcard by StorageManager:" + sdcardPath);
                storages.add(new StorageData(StorageType.SdCard, sdcardPath));
                storagePaths.add(sdcardPath);
            }

            if(storages.size() <= size) {
                // The whole variable value is checked as a single path.
                String secondaryStorages = System.getenv("SECONDARY_STORAGE");
                gDebug.d("get storage by SECONDARY_STORAGE: " + secondaryStorages);
                if(checkIfExist(secondaryStorages) && !storagePaths.contains(secondaryStorages)){
                    gDebug.d("Add sdcard by SECONDARY_STORAGE:" + secondaryStorages);
                    storages.add(new StorageData(StorageType.SdCard, secondaryStorages));
                    storagePaths.add(secondaryStorages);
                }

                if(storages.size() <= size) {
                    if (gUseMountCommandToFindSdcardForLollipopAndUp) {
                        gDebug.d("Get sdcard from Command");
                        List<String> sdcardPathListFromCommand = getSdcardPathByCommand();
                        if (sdcardPathListFromCommand != null) {
                            for (String path : sdcardPathListFromCommand) {
                                if (checkIfExist(path) && !storagePaths.contains(path)) {
                                    gDebug.d("Add sdcard by Command: " + path);
                                    storages.add(new StorageData(StorageType.SdCard, path));
                                    storagePaths.add(path);
                                }
                            }
                        }

                        // A card found by the mount command ends the search here, skipping the
                        // vold.fstab step. With nothing found, control falls through to that step.
                        if (storages.size() > size) {
                            return storages;
                        }
                    }

                    gDebug.d("Get sdcard from File");
                    List<String> sdcardPathFromFileList = getSdCardPathByFile();

                    if (sdcardPathFromFileList != null) {
                        for (String path : sdcardPathFromFileList) {
                            if (checkIfExist(path) && !storagePaths.contains(path)) {
                                gDebug.d("Add sdcard by file: " + path);
                                storages.add(new StorageData(StorageType.SdCard, path));
                                storagePaths.add(path);
                            }
                        }
                    }
                }
            }
        }

        return storages;
    }


    /**
     * 判断路径path是否存在以及总空间大于0
     */
    private static boolean checkIfExist(String path) {
        // Both conditions must hold: the path must exist and its total size must be above zero. A
        // null path, a missing path or a zero-size path gives false.
        if (path != null) {
            File tmp = new File(path);
            if (tmp.exists()) {
                long totalSize = FileUtils.getStorageInfo(path).totalSize;
                if (totalSize > 0) {// 硬盘总空间
                    gDebug.d("SdcardPath: " + path + " exist.");
                    return true;
                }
                gDebug.d(path + " total size is 0. Not set it as storage.");
            } else {
                gDebug.d(path + " doesn't exist. Not set it as storage.");
            }
        }
        return false;
    }

    /**
     * Turns each per-volume app directory into its volume root. For example,
     * /storage/ABCD-1234/Android/data/<pkg>/files yields index 18 for "Android/...", and
     * substring(0, 17) drops the slash, giving /storage/ABCD-1234. Null entries are skipped. The
     * primary volume also appears in the result, and the caller's dedup set filters it out. It
     * returns null when there is no context, the array is empty or an exception is thrown.
     */
    private static List<String> getAllExternalStoragesByExternalFileDirs() {
        gDebug.d("getAllExternalStoragesByExternalFileDirs");
        if (AppContext.get() != null){
            try {
                File[] externalFilesDirs = ContextCompat.getExternalFilesDirs(AppContext.get(), null);
                if (externalFilesDirs.length > 0) {
                    List<String> pathList = new ArrayList<String>();

                    for (File externalFile: externalFilesDirs) {
                        gDebug.d("getAllExternalStoragesByExternalFileDirs, file:" + externalFile);
                        if (externalFile == null) {
                            continue;
                        }
                        String path = externalFile.getAbsolutePath();
                        int idx = path.indexOf(StorageUtils.getAndroidFileRelativePath(AppContext.get().getPackageName()));
                        // idx > 0 requires some prefix before the relative path; a path without it
                        // is ignored.
                        if (idx > 0) {
                            pathList.add(path.substring(0, idx - 1));
                        }
                    }
                    return pathList;
                }
            } catch (Exception e){
                return null;
            }
        }
        return null;
    }

    private static List<String> getSdCardPathByFile(){
        // Returns null when the file is missing or when any read or parse step throws.
        if (!new File("/system/etc/vold.fstab").exists()) {
            return null;
        }
        FileReader fr = null;
        BufferedReader br = null;
        try {
            fr = new FileReader("/system/etc/vold.fstab");
            br = new BufferedReader(fr);
            String s;
            List<String> paths = new ArrayList<>();
            while (br.ready()) {
                s = br.readLine().trim();
                if (s.startsWith("dev_mount")) {
                    // Splits on single spaces. In the sample line below, tokens[1] is the volume
                    // label and tokens[2] is the mount point that gets collected.
                    String [] tokens = s.split(" ");
                    if (tokens.length >= 5) {
                        // dev_mount sdcard /mnt/sdcard 1 /devices/platform/s3c-sdhci.0/mmc_host/mmc0

                        String cmd = tokens[0];
                        if (cmd.equals("dev_mount")) {
                            String name = tokens[1];
                            // Only entries labelled sdcard or ext_card are collected.
                            if ((name.equals("sdcard") || name.equals("ext_card"))) {
                                paths.add(tokens[2]);
                            }
                        }
                    }
                }
            }
            return paths;
        } catch (Exception e) {
            return null;
        } finally {
            IOUtils.closeQuietly(fr);
            IOUtils.closeQuietly(br);
        }
    }

    private static List<String> getSdcardPathByCommand() {
        // On failure this returns an empty list rather than null, so the caller's null check only
        // guards the other branch.
        List<String> sdcardPathList = new ArrayList<String>();
        StringBuilder out = new StringBuilder();
        Process process;
        try {
            process = new ProcessBuilder().command("mount").redirectErrorStream(true).start();
            // The output is read before waiting for exit, so a listing larger than the pipe
            // buffer cannot block the child.
            InputStream in = process.getInputStream();
            byte[] re = new byte[1024];
            int len;
            while ((len = in.read(re)) != -1) {
                // Each chunk is decoded with the platform default charset before it is appended.
                out.append(new String(re, 0, len));
            }
            in.close();
            process.waitFor();
        } catch (Exception e) {
            gDebug.e(e.getMessage(), e);
            return sdcardPathList;
        }
        final String[] tempstr = out.toString().split("\n");

        for(String v: tempstr) {
            // Lines mentioning asec are skipped whatever their case.
            if(!v.toLowerCase(Locale.US).contains("asec")){
                // The regex is case-insensitive and keeps lines that contain vold, then one of the
                // listed file systems, then rw. For example, "/dev/block/vold/179:65
                // /mnt/media_rw/sdcard1 vfat rw" passes the match, and its loop below keeps only
                // /mnt/media_rw/sdcard1.
                if (v.matches("(?i).*vold.*(vfat|ntfs|exfat|fat32|ext3|ext4).*rw.*")) {
                    String[] tmpstrs = v.split(" ");
                    for (String tempdata: tmpstrs) {
                        // Every space-separated token that starts with "/" and does not mention
                        // vold is treated as a mount path. Repeats are dropped.
                        if (tempdata.startsWith("/") && !tempdata.toLowerCase(Locale.US).contains("vold")) {
                            if (!sdcardPathList.contains(tempdata)) {
                                sdcardPathList.add(tempdata);
                            }
                        }
                    }
                }
            }
        }
        return sdcardPathList;
    }

    // Returns the path of the first storage volume whose removable flag matches, looked up via reflection
    private static String getStoragePathByStorageManager(Context context, boolean isRemoveable){
        StorageManager sm = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);

        Class<?> storageVolumeClazz;
        try {
            storageVolumeClazz = Class.forName("android.os.storage.StorageVolume");
            // getVolumeList and the StorageVolume accessors are reached by reflection. Only the
            // four caught reflection exceptions are logged and turned into a null result.
            Method getVolumeList = sm.getClass().getMethod("getVolumeList");
            Method getPath = storageVolumeClazz.getMethod("getPath");
            Method isRemovable = storageVolumeClazz.getMethod("isRemovable");
            Object result = getVolumeList.invoke(sm);
            final int length = Array.getLength(result);
            for(int i = 0; i < length; i++ ) {
                Object storageVolumeElement = Array.get(result, i);
                String path = (String) getPath.invoke(storageVolumeElement);
                boolean isRemovableResult = (Boolean)isRemovable.invoke(storageVolumeElement);
                // Returns the first volume whose removable flag equals the requested one;
                // findAllExternalStorage asks for true. With no match it falls through to null.
                if(isRemoveable == isRemovableResult){
                    return path;
                }
            }
        } catch (ClassNotFoundException | InvocationTargetException | NoSuchMethodException | IllegalAccessException e) {
            gDebug.w(e);
        }

        return null;
    }

    /**
     * Checks prefixes in list order (primary external, then cards, then internal) and returns the
     * first type whose path starts the given one. The path must not be null, and the result is
     * null when nothing matches.
     */
    public static StorageType getStorageTypeOfPath(String path) {
        ArrayList<StorageData> allStorageTypes = StorageUtils.getAllStorage(true);
        for (StorageData storage : allStorageTypes) {
            if (path.startsWith(storage.getStoragePath())) {
                return storage.getStorageType();
            }
        }
        return null;
    }

    /**
     * getAllExternalStoragesByExternalFileDirs searches for this string to find where a volume
     * root ends.
     */
    public static String getAndroidFileRelativePath(String packageName) {
        return "Android/data/" + packageName + "/files";
    }

    public static String getMediaRelativePath(String packageName) {
        return "Android/media/" + packageName;
    }

    /**
     * The next cached lookup rescans the device. The lowercase primary path used by
     * isFileInExternalStorage is left as it is.
     */
    public static void clearCache() {
        gExternalStorageCache = null;
    }

    /**
     * Null gives false. Otherwise both strings are lowercased with the default locale and the file
     * path is tested for starting with the primary external path.
     */
    public static boolean isFileInExternalStorage(String filePath) {
        if (filePath == null) {
            return false;
        }
        if (gExternalStoragePathLowerCased == null) {
            gExternalStoragePathLowerCased = Environment.getExternalStorageDirectory().getAbsolutePath().toLowerCase();
        }
        return filePath.toLowerCase().startsWith(gExternalStoragePathLowerCased);
    }
}
