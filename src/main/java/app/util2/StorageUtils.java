/*
 * Finds storage roots: the primary external storage first, then removable card paths.
 * findAllStorages tries its card sources in order and moves to the next one only while no card has
 * been found: the app's external files dirs, the StorageManager volume list read through
 * reflection, the SECONDARY_STORAGE variable, and finally /system/etc/vold.fstab. A card path is
 * kept only if it exists, reports a total space above zero and is not already in the list.
 * getAllStorages keeps a copy of the result in the static cachedStorages under the class lock, and
 * getSdcardPath reads through that cache.
 */
package app.util2;

import android.content.Context;
import android.os.Environment;
import android.os.storage.StorageManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

import com.welvelix.common.AppContext;
import app.logging.Logger2;
import app.geometry2.StorageEntry;
import com.selsarel.main.model.StorageType;

/**
 * 存储相关功能
 */
public final class StorageUtils {

    public static final Logger2 logger = new Logger2("StorageUtils");

    /**
     * Stays null until the first getAllStorages call. It is written only there and holds a copy of
     * the last search.
     */
    public static ArrayList cachedStorages = null;

    //判断存储路径的大小是否大于0，如果大于0返回true，否则返回false
    public static boolean isStorageValid(String path) {
        if (path != null) {
            boolean exists = new File(path).exists();
            if (exists) {
                // Existence alone is not enough: a path whose reported total space is zero is
                // rejected.
                if (FileUtils.getStorageInfo(path).totalSpace > 0L) {
                    logger.debug("SdcardPath: " + path + " exist.");
                    return true;
                }
                logger.debug(path + " total size is 0. Not set it as storage.");
            } else {
                logger.debug(path + " doesn't exist. Not set it as storage.");
            }
        }
        return false;
    }

    //查找所有存储路径
    public static ArrayList<StorageEntry> findAllStorages() {
        logger.debug("==> findAllExternalStorage");
        ArrayList<StorageEntry> storages = new ArrayList<>();
        HashSet<String> addedPaths = new HashSet<>();
        // The primary storage is added without the isStorageValid check that card paths must pass.
        File devicePath = Environment.getExternalStorageDirectory();
        if (devicePath != null) {
            logger.debug("Add device storage: " + devicePath.getAbsolutePath());
            storages.add(new StorageEntry(StorageType.DeviceStorage, devicePath.getAbsolutePath()));
            addedPaths.add(devicePath.getAbsolutePath());
        } else {
            logger.debug("Device storage is null");
        }
        // initialSize is 0 or 1, depending on whether a device entry was added. Later "size <=
        // initialSize" tests therefore mean "no card found yet".
        int initialSize = storages.size();
        {
            logger.debug("Get sdcard from ExternalFileDir");
            ArrayList<String> externalFileDirPaths = getAllExternalStoragesByExternalFileDirs();
            if (externalFileDirPaths != null && !externalFileDirPaths.isEmpty()) {
                Iterator<String> iterator = externalFileDirPaths.iterator();
                while (iterator.hasNext()) {
                    String sdcardPath = iterator.next();
                    // isStorageValid runs first, so invalid paths never enter addedPaths. A path
                    // returned again by a later source fails the set add and is skipped.
                    if ((isStorageValid(sdcardPath)) && (addedPaths.add(sdcardPath))) {  //判断sdcard路径是否有效
                        logger.debug("Add sdcard by Android ExternalFileDirs: " + sdcardPath);
                        storages.add(new StorageEntry(StorageType.SdcardTopFolder, sdcardPath));
                        addedPaths.add(sdcardPath);
                    }
                }
            }
        }
        // The fallbacks below run only when the external files dirs produced no card, and each
        // nested level runs only if the one before it also found none.
        if (storages.size() <= initialSize) {
            String path = getStorageDirectory();
            logger.debug("Get sdcard by StorageManager:" + path);
            if ((isStorageValid(path)) && (addedPaths.add(path))) {  //判断sdcard路径是否有效
                logger.debug("Add sdcard by StorageManager:" + path);
                storages.add(new StorageEntry(StorageType.SdcardTopFolder, path));
                addedPaths.add(path);
            }
            if (storages.size() <= initialSize) {
                // The variable may be unset, giving null, which isStorageValid rejects.
                path = System.getenv("SECONDARY_STORAGE");
                logger.debug("get storage by SECONDARY_STORAGE: " + path);
                if ((isStorageValid(path)) && (addedPaths.add(path))) {   //判断sdcard路径是否有效
                    logger.debug("Add sdcard by SECONDARY_STORAGE:" + path);
                    storages.add(new StorageEntry(StorageType.SdcardTopFolder, path));
                    addedPaths.add(path);
                }
                if (storages.size() <= initialSize) {
                    logger.debug("Get sdcard from File");
                    ArrayList<String> fstabPaths = null;
                    FileReader fileReader = null;
                    BufferedReader bufferedReader = null;
                    {
                        File vold = new File("/system/etc/vold.fstab");
                        if (vold.exists()) {
                            try {
                                fileReader = new FileReader(vold);
                                bufferedReader = new BufferedReader(fileReader);
                                ArrayList<String> mountPaths = new ArrayList<>();
                                // Lines are read while the reader reports ready. A line such as
                                // "dev_mount sdcard /mnt/sdcard auto /devices/x" has at least five
                                // space-split fields and label sdcard or ext_card, so it
                                // contributes its third field, /mnt/sdcard.
                                do {
                                    if (!bufferedReader.ready()) {
                                        break;
                                    }
                                    String line = bufferedReader.readLine();
                                    line = line.trim();
                                    if (line.startsWith("dev_mount")) {
                                        String[] parts = line.split(" ");
                                        if ((parts.length < 5) || (!parts[0].equals("dev_mount")))
                                            continue;
                                        if ((parts[1].equals("sdcard")) || (parts[1].equals("ext_card"))) {
                                            mountPaths.add(parts[2]);
                                        }
                                    }
                                } while (true);
                                // This is reached only after the whole file is read. Any exception
                                // leaves fstabPaths null, and this source then adds nothing.
                                fstabPaths = mountPaths;
                            } catch (Exception e) {
                            } finally {
                                IoUtils.closeQuietly(fileReader);
                                IoUtils.closeQuietly(bufferedReader);
                            }
                        }
                    }
                    if (fstabPaths != null) {
                        Iterator<String> iterator = fstabPaths.iterator();
                        while (iterator.hasNext()) {
                            String sdcardPath = iterator.next();
                            if ((isStorageValid(sdcardPath)) && (addedPaths.add(sdcardPath))) {
                                logger.debug("Add sdcard by file: " + sdcardPath);
                                storages.add(new StorageEntry(StorageType.SdcardTopFolder, sdcardPath));
                                addedPaths.add(sdcardPath);
                            }
                        }
                    }
                }
            }
        }

        return storages;
    }

    //从应用的外部文件目录中截取出存储根路径
    private static ArrayList<String> getAllExternalStoragesByExternalFileDirs() {
        logger.debug("getAllExternalStoragesByExternalFileDirs");
        // Without an application context this source yields null, and findAllStorages falls
        // through to the next one.
        Context context = AppContext.context;
        if (context == null) {
            return null;
        }
        try {
            // Each entry stands for one volume and can be null, which the loop skips.
            File[] externalFilesDirs = context.getExternalFilesDirs(null);
            if (externalFilesDirs.length > 0) {
                ArrayList<String> paths = new ArrayList<>();
                for (File file : externalFilesDirs) {
                    logger.debug("getAllExternalStoragesByExternalFileDirs, file:" + file);
                    if (file == null) {
                        continue;
                    }
                    String absolutePath = file.getAbsolutePath();
                    // The app-specific suffix and the slash before it are cut off, so
                    // /storage/sd1/Android/data/<package>/files becomes /storage/sd1. The index
                    // must be above 0 so the cut leaves a non-empty prefix.
                    int index = absolutePath.indexOf("Android/data/" + AppContext.context.getPackageName() + "/files");
                    if (index > 0) {
                        paths.add(absolutePath.substring(0, index - 1));
                    }
                }
                return paths;
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    //通过反射取第一个可移除存储卷的路径，没有则返回null
    private static String getStorageDirectory() {
        // Returns the path of the first volume that reports isRemovable as true. Reflection
        // failures are logged and give null.
        StorageManager storageManager = (StorageManager) AppContext.context.getSystemService(Context.STORAGE_SERVICE);
        try {
            Class<?> volumeClass = Class.forName("android.os.storage.StorageVolume");
            Method getVolumeList = storageManager.getClass().getMethod("getVolumeList");
            Method getPath = volumeClass.getMethod("getPath");
            Method isRemovable = volumeClass.getMethod("isRemovable");
            Object volumes = getVolumeList.invoke(storageManager);
            int length = Array.getLength(volumes);
            for (int i = 0; i < length; i++) {
                Object volume = Array.get(volumes, i);
                String path = (String) getPath.invoke(volume);
                if (((Boolean) isRemovable.invoke(volume)).booleanValue()) {
                    return path;
                }
            }
        } catch (ClassNotFoundException | InvocationTargetException | NoSuchMethodException | IllegalAccessException e) {
            logger.warn(null, e);
        }
        return null;
    }

    //得到所有的存储地址
    public static synchronized ArrayList<StorageEntry> getAllStorages(boolean useCache) {
        // Callers get a copy, so changing the returned list leaves the cache untouched. A fresh
        // search also stores a copy.
        if ((useCache) && (cachedStorages != null)) {
            return new ArrayList<>(cachedStorages);
        }
        ArrayList<StorageEntry> allStorages = findAllStorages();
        cachedStorages = new ArrayList(allStorages);
        return allStorages;
    }

    public static String getSdcardPath() {
        ArrayList<StorageEntry> storages = getAllStorages(true);
        // More than one entry is needed before the loop looks for the first SdcardTopFolder entry
        // and returns its label.
        if (storages.size() > 1) {
            for (StorageEntry storage : storages) {
                if (storage.source == StorageType.SdcardTopFolder) {
                    return storage.label;
                }
            }
        }
        return null;
    }
}
