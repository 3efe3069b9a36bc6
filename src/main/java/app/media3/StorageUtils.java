/*
 * Discovers the device's storage roots and derives from them an app-specific folder on secondary
 * storage. findAllStorages puts primary external storage first, then adds removable candidates,
 * trying further sources only while at most one root has been found. getStorageList caches that
 * result under the class lock, and getSecondaryStoragePath treats the second entry as the
 * secondary storage. initSdcardPath turns that entry into the app's files folder and probes
 * whether it can be written. The results live in static fields shared across the process: the
 * cached list, sdcardPath and storageWritable.
 */
package app.media3;

import android.annotation.SuppressLint;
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

import com.welvelix.common.AppContext;
import com.welvelix.common.ThinkCrashlytics;
import app.logging.Logger2;
import app.util2.FileUtils;
import app.util2.IoUtils;

public final class StorageUtils {
    /**
     * Snapshot of the last scan, read and replaced only inside the synchronized getStorageList.
     */
    public static ArrayList cachedStorages;
    public static final Logger2 LOG = new Logger2(Logger2.buildTag(""));

    public static volatile int storageState = 0;
    public static volatile int storageCount = 0;
    /**
     * Starts true and is only cleared, by initSdcardPath when its write probe fails; no shown code
     * sets it back.
     */
    public static volatile boolean storageWritable = true;
    /**
     * Filled lazily by initSdcardPath; it stays null when there is no secondary storage, so
     * getSdcardPath redoes the work on each call.
     */
    public static volatile String sdcardPath = null;

    /**
     * A path counts only if it is non-null, exists and reports a total size above zero.
     */
    public static boolean isValidStoragePath(String path) {
        if (path != null) {
            if (new File(path).exists()) {
                if (FileUtils.getStorageInfo(path).totalSpace > 0L) {
                    LOG.debug("SdcardPath: " + path + " exist.");
                    return true;
                }
                LOG.debug(path + " total size is 0. Not set it as storage.");
            } else {
                LOG.debug(path + " doesn't exist. Not set it as storage.");
            }
        }
        return false;
    }

    /**
     * Entries are absolute root paths, each checked with contains before it is added, so the list
     * has no duplicates. Index 0 is the primary storage whenever the platform reports one.
     */
    public static ArrayList findAllStorages() {
        ArrayList<String> list_storages = new ArrayList<>();
        LOG.debug("findAllExternalStorage");

        if (Environment.getExternalStorageDirectory() != null) {
            LOG.debug("add device storage:" + Environment.getExternalStorageDirectory().getAbsolutePath());
            list_storages.add(Environment.getExternalStorageDirectory().getAbsolutePath());
        } else {
            LOG.debug("Device storage is null");
        }

        LOG.debug("Get sdcard from ExternalFileDir");
        LOG.debug("getAllExternalStoragesByExternalFileDirs");
        Context context = AppContext.application;
        ArrayList<String> externalDirRoots;
        if (context != null) {
            try {
                // getExternalFilesDirs returns one app-private files directory per storage volume,
                // with null for a volume that is not available; those nulls are skipped below.
                File[] externalFilesDirs = context.getExternalFilesDirs(null);
                if (externalFilesDirs.length > 0) {
                    externalDirRoots = new ArrayList<>();
                    for (File file : externalFilesDirs) {
                        LOG.debug("getAllExternalStoragesByExternalFileDirs, file:" + file);
                        if (file == null) {
                            continue;
                        }
                        String absolutePath = file.getAbsolutePath();
                        // For "/storage/ABCD-1234/Android/data/<package>/files", the match starts
                        // right after "/storage/ABCD-1234/", and substring(0, index - 1) leaves
                        // "/storage/ABCD-1234". A path without the marker gives -1 and is skipped.
                        int index = absolutePath.indexOf("Android/data/" + AppContext.application.getPackageName() + "/files");
                        if (index > 0) {
                            // Drop the separator in front of "Android/data"
                            externalDirRoots.add(absolutePath.substring(0, index - 1));
                        }
                    }
                } else {
                    externalDirRoots = null;
                }
            } catch (Exception e) {
                externalDirRoots = null;
            }
        } else {
            externalDirRoots = null;
        }

        if (externalDirRoots != null && !externalDirRoots.isEmpty()) {
            for (String root : externalDirRoots) {
                if (isValidStoragePath(root) && !list_storages.contains(root)) {
                    LOG.debug("Add sdcard by Android ExternalFileDirs:" + root);
                    list_storages.add(root);
                }
            }
        }

        // Each fallback source runs only while no second root exists, and each is nested in the
        // one before it, so the first source that adds a valid root stops the search.
        if (list_storages.size() <= 1) {
            StorageManager storageManager = (StorageManager) AppContext.application.getSystemService("storage");
            // Take the first removable volume reported by the hidden StorageVolume API
            String removablePath = null;
            try {
                Class<?> volumeClass = Class.forName("android.os.storage.StorageVolume");
                // These methods are found by reflection, so a class or method missing on this
                // platform is logged as a warning. That leaves removablePath null, which
                // isValidStoragePath then rejects.
                Method getVolumeList = storageManager.getClass().getMethod("getVolumeList");
                Method getPath = volumeClass.getMethod("getPath");
                Method isRemovable = volumeClass.getMethod("isRemovable");
                Object volumes = getVolumeList.invoke(storageManager);
                int length = Array.getLength(volumes);
                for (int i = 0; i < length; i++) {
                    Object volume = Array.get(volumes, i);
                    String path = (String) getPath.invoke(volume);
                    if (((Boolean) isRemovable.invoke(volume)).booleanValue()) {
                        removablePath = path;
                        break;
                    }
                }
            } catch (ClassNotFoundException e) {
                LOG.warn(null, e);
            } catch (InvocationTargetException e) {
                LOG.warn(null, e);
            } catch (NoSuchMethodException e) {
                LOG.warn(null, e);
            } catch (IllegalAccessException e) {
                LOG.warn(null, e);
            }

            LOG.debug("Get sdcard by StorageManager:" + removablePath);
            if (isValidStoragePath(removablePath) && !list_storages.contains(removablePath)) {
                LOG.debug("Add sdcard by StorageManager:" + removablePath);
                list_storages.add(removablePath);
            }

            if (list_storages.size() <= 1) {
                // The environment variable is used as is; a null or invalid value fails
                // isValidStoragePath.
                String secondaryStorage = System.getenv("SECONDARY_STORAGE");
                LOG.debug("get storage by SECONDARY_STORAGE:" + secondaryStorage);
                if (isValidStoragePath(secondaryStorage) && !list_storages.contains(secondaryStorage)) {
                    LOG.debug("Add sdcard by SECONDARY_STORAGE:" + secondaryStorage);
                    list_storages.add(secondaryStorage);
                }

                if (list_storages.size() <= 1) {
                    LOG.debug("Get sdcard from File");
                    ArrayList<String> fstabPaths = null;
                    if (new File("/system/etc/vold.fstab").exists()) {
                        FileReader fileReader = null;
                        BufferedReader bufferedReader = null;
                        try {
                            fileReader = new FileReader("/system/etc/vold.fstab");
                            bufferedReader = new BufferedReader(fileReader);
                            ArrayList<String> mountPoints = new ArrayList<>();
                            while (bufferedReader.ready()) {
                                String line = bufferedReader.readLine().trim();
                                if (line.startsWith("dev_mount")) {
                                    // Fields are split on single spaces. A line such as "dev_mount
                                    // sdcard /mnt/sdcard auto /devices/x" has five fields and the
                                    // label "sdcard", so its third field, "/mnt/sdcard", becomes a
                                    // mount point.
                                    String[] parts = line.split(" ");
                                    if (parts.length >= 5 && parts[0].equals("dev_mount")
                                            && (parts[1].equals("sdcard") || parts[1].equals(""))) {
                                        mountPoints.add(parts[2]);
                                    }
                                }
                            }
                            fstabPaths = mountPoints;
                        } catch (Exception e) {
                            // A partly read fstab is discarded
                        } finally {
                            IoUtils.closeQuietly(fileReader);
                            IoUtils.closeQuietly(bufferedReader);
                        }
                    }

                    if (fstabPaths != null) {
                        for (String path : fstabPaths) {
                            // Unlike the StorageManager source, this source adds every valid mount
                            // point, so it can add more than one root.
                            if (isValidStoragePath(path) && !list_storages.contains(path)) {
                                LOG.debug("Add sdcard by file:" + path);
                                list_storages.add(path);
                            }
                        }
                    }
                }
            }
        }

        return list_storages;
    }

    /**
     * Builds "<secondary root>/Android/data/<package>/files", creates it if needed, then probes
     * it. sdcardPath is set even when the folder is not writable, with storageWritable as the only
     * sign of that; with no secondary storage, nothing is set.
     */
    public static void initSdcardPath() {
        String secondaryPath = getSecondaryStoragePath();
        String folderPath;
        if (secondaryPath != null) {
            folderPath = new StringBuilder(secondaryPath).append("/")
                    .append("Android/data/" + AppContext.application.getPackageName() + "/files")
                    .toString();
        } else {
            folderPath = null;
        }
        if (folderPath == null) {
            LOG.debug("No SecondaryExternalStorage, sdcardFileFolder return null");
            return;
        }

        File folder = new File(folderPath);
        boolean isWritable = false;
        // If the folder neither exists nor can be created, the probe is skipped and isWritable
        // stays false, so the folder is reported as not writable.
        if (folder.isDirectory() || folder.mkdirs()) {
            // Probe writability with a throwaway directory
            File testDir = new File(folder, String.valueOf(System.currentTimeMillis()));
            try {
                isWritable = testDir.mkdir();
            } catch (Exception e) {
                LOG.error(null, e);
                ThinkCrashlytics.getInstance().logException(e);
                isWritable = false;
            } finally {
                if (testDir.exists() && !testDir.delete()) {
                    LOG.d("Failed to delete test dir, path: " + testDir.getAbsolutePath(), null);
                }
            }
        }

        if (!isWritable) {
            storageWritable = false;
            LOG.error(folderPath + " not writable", null);
        }

        sdcardPath = folderPath;
    }

    /**
     * With useCache true and a cache present, no scan runs; otherwise a new scan always runs and
     * replaces the cache. Either way the caller gets a list separate from the cache, so changing
     * it cannot alter later results.
     */
    public static synchronized ArrayList getStorageList(boolean useCache) {
        if (useCache && cachedStorages != null) {
            return new ArrayList(cachedStorages);
        } else {
            ArrayList storages = findAllStorages();
            cachedStorages = new ArrayList(storages);
            return storages;
        }
    }

    @SuppressLint("NewApi")
    public static String getSdcardPath() {
        if (sdcardPath != null) {
            return sdcardPath;
        }
        // Only the first call that finds secondary storage does the work; later calls return the
        // stored path without probing writability again.
        initSdcardPath();
        return sdcardPath;
    }

    public static String getSecondaryStoragePath() {
        ArrayList storages = getStorageList(true);
        // This uses the cached list, so a card mounted after the first scan is not seen until
        // getStorageList(false) runs.
        return storages.size() > 1 ? (String) storages.get(1) : null;
    }
}
