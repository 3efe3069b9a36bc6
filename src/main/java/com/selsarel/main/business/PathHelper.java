/*
 * Builds the file-system paths the app uses: a public Downloads subfolder or an SD-card folder for
 * user downloads, app-specific storage for internal data such as icons, logs, temp files and the
 * vault, plus a few display helpers. Internal paths rest on getIntervalBasePath, which falls back
 * from external files to external cache to internal cache. Download paths go through
 * getBaseDownloadPath, which chooses by the stored download location. Paths are only built as
 * strings, except in getDownloadLocationFile, the one method that creates a directory.
 */
package com.selsarel.main.business;

import android.content.Context;
import android.os.Environment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import com.selsarel.R;
import com.selsarel.common.util.StorageUtils;
import com.selsarel.main.model.DownloadLocation;
import com.welvelix.common.util.FileUtils;
import com.welvelix.common.util.MimeTypeUtils;

import java.io.File;
import java.util.regex.Pattern;

public class PathHelper {

    public static final String DOWNLOAD_DIRECTORY = "One Player Download";
    public static final String VAULT_DIRECTORY = ".vault";
    public static final String VAULT_FILES_DIRECTORY = "files";

    /**
     * Evaluated once at class load, so it keeps the public Downloads directory as resolved then;
     * getSyncToSystemAlbumFolderPath rebuilds the same string on each call.
     */
    public static final String APP_MAIN_PATH_IN_DOWNLOAD_FOLDER = Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_DOWNLOADS) + File.separator + DOWNLOAD_DIRECTORY;


    public static String getSyncToSystemAlbumFolderPath(){
        return Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS) + File.separator + DOWNLOAD_DIRECTORY;
    }

    public static String getFileThumbnailFolderPath(Context context) {
        // Location 0 never takes the SD-card branch, so thumbnails always sit in the hidden
        // .thumbnail subfolder of the public Downloads app folder.
        return getBaseDownloadPath(context, 0)
                + File.separator + ".thumbnail";
    }

    public static String getDownloadCacheFolderPath(Context context) {
        return context.getCacheDir() + File.separator + "browser_download_cache";
    }

    public static String getIntervalFilePath(Context context){
        return getIntervalBasePath(context) + File.separator + "file";
    }
    public static String getFavIconFolderPath(Context context) {
        return getIntervalBasePath(context) + File.separator + "history_fav_icon";
    }

    public static String getTabFavIconFolderPath(Context context) {
        return getIntervalBasePath(context) + File.separator + "tab_fav_icon";
    }

    public static String getTabThumbnailFolderPath(Context context) {
        return getIntervalBasePath(context) + File.separator + "tab_thumbnail";
    }

    public static String getTempFavIconFolderPath(Context context){
        return getIntervalBasePath(context) + File.separator + "temp_fav_icon";
    }

    public static String getLogFolderPath(Context context) {
        return getIntervalBasePath(context) + File.separator + "logs";
    }

    public static String getM3u8TempFolderPath(Context context){
        return getIntervalBasePath(context) + File.separator + "m3u8_temp";
    }


    public static String getM3u8TempThumbnailFolderPath(Context context){
        return getIntervalBasePath(context) + File.separator + "m3u8_thumbnail";
    }

    public static String getDownloadFolderPath(Context context) {
        return getBaseDownloadPath(context, ConfigHost.getDownloadLocation(context));
    }

    public static String getDownloadFolderPath(Context context, String mimeType) {

        // Any MIME type not classed as image or video, e.g. audio or an archive, ignores the
        // user's location setting and goes to the public Downloads folder.
        if (!MimeTypeUtils.isImage(mimeType) &&
                !MimeTypeUtils.isVideo(mimeType)){
            return APP_MAIN_PATH_IN_DOWNLOAD_FOLDER;
        }
        return getBaseDownloadPath(context, ConfigHost.getDownloadLocation(context));
    }

    public static String getWebBrowserBackForwardHistoryRecordBaseFolder(Context context) {
        return getIntervalBasePath(context) + File.separator + "webview_back_forward_record";
    }

    public static SpannableString getArrowSeparatedPath(Context context, String path){
        // Drops the first character and turns separators into arrows, e.g. "/storage/emulated/0"
        // becomes "storage > emulated > 0"; the span starts two characters past the last '>' so
        // only the final segment "0" is colored.
        String pathDisplay = path.substring(1).replaceAll(Pattern.quote(File.separator), " > ");
        SpannableString pathString = new SpannableString(pathDisplay);
        int startSpan = pathDisplay.lastIndexOf('>') + 2;
        int endSpan = pathDisplay.length();
        // For an empty display string lastIndexOf gives -1, so startSpan is 1 and endSpan 0, and
        // no span is set.
        if (startSpan <= endSpan) {
            pathString.setSpan(new ForegroundColorSpan(context.getColor(R.color.text_common_color_first)), startSpan, endSpan, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return pathString;
    }

    /**
     * Returns the first available of app-specific external files dir, app-specific external cache
     * dir and internal cache dir; the external ones are null when shared storage is unavailable.
     */
    private static String getIntervalBasePath(Context context) {
        File filesDir = context.getExternalFilesDir(null);
        if (filesDir != null) {
            return filesDir.toString();
        }
        File cacheDir = context.getExternalCacheDir();
        if (cacheDir != null) {
            return cacheDir.toString();
        }
        return context.getCacheDir().toString();
    }

    /**
     * Uses the SD-card folder only when location is 1 and that folder exists now; any other
     * location, a missing card or a null context yields the public Downloads app folder, so the
     * result is never null.
     */
    private static String getBaseDownloadPath(Context context, @DownloadLocation int location) {
        if (context == null) {
            return APP_MAIN_PATH_IN_DOWNLOAD_FOLDER;
        }
        File sdcardAndroidDataDir = null;
        if (StorageUtils.getSdcardAndroidFileFolderPath() != null){
            sdcardAndroidDataDir = new File(StorageUtils.getSdcardAndroidFileFolderPath());

        }

        if (sdcardAndroidDataDir != null && sdcardAndroidDataDir.exists() && location == 1) {
            return sdcardAndroidDataDir.getAbsolutePath();
        }

        return APP_MAIN_PATH_IN_DOWNLOAD_FOLDER;
    }

    public static String getDownloadTempTargetPathFolder(Context context) {
        return getIntervalBasePath(context) + "/download_temp";
    }

    /**
     * Unlike getBaseDownloadPath, returns null for an unknown location or when no SD-card path is
     * reported. mkdir creates only the last level, and the File is returned whether or not
     * creation succeeded.
     */
    public static File getDownloadLocationFile(Context context, @DownloadLocation int location) {
        if (location == 0) {
            File targetDir = new File(APP_MAIN_PATH_IN_DOWNLOAD_FOLDER);
            if (!targetDir.exists()) {
                targetDir.mkdir();
            }
            return targetDir;
        } else if (location == 1) {
            String externalDownload =  StorageUtils.getSdcardAndroidFileFolderPath();
            if (externalDownload == null) {
                return null;
            }
            File targetDir = new File(externalDownload);
            if (!targetDir.exists()) {
                targetDir.mkdir();
            }
            return targetDir;
        }
        return null;
    }

    public static String getVaultBaseFolderPath(Context context) {
        return getIntervalBasePath(context) + File.separator + VAULT_DIRECTORY;
    }

    public static String getVaultFilesFolderPath(Context context) {
        return getVaultBaseFolderPath(context) + File.separator + VAULT_FILES_DIRECTORY;
    }

    /**
     * Files are spread into subfolders named by the first two characters of the UUID, e.g.
     * "ab12cd" maps to .../.vault/files/ab/ab12cd; getUUIDByVaultFilePath reverses this by taking
     * the last segment.
     */
    public static String getVaultFilePathByUUID(Context context, String uuid) {
        return getVaultFilesFolderPath(context) + File.separator + getUUIDPrefix(uuid) +
                File.separator + uuid;
    }

    public static String getUUIDByVaultFilePath(String path) {
        // With no separator lastIndexOf gives -1, so the whole input is returned.
        int index = path.lastIndexOf(File.separator);
        return path.substring(index + 1);
    }

    public static String getUUIDPrefix(String uuid) {
        if (uuid == null) {
            throw new IllegalArgumentException("UUID cannot be null");
        }

        // A UUID shorter than two characters makes substring throw
        // StringIndexOutOfBoundsException.
        return uuid.substring(0, 2);
    }


    public static String getDefaultFolderName(Context context){
        return context.getString(R.string.new_added_folder_name);
    }

    public static String getMyFavoritesFolderName(Context context){
        return context.getString(R.string.my_favorites_folder_name);
    }
    public static boolean hasVideoSuffix(String fileName){
        String extension = FileUtils.getExtension(fileName);
        if (extension != null){
            // Extensions are compared exactly, so only these lowercase forms count as video.
            return extension.equals("mp4") || extension.equals("mov") || extension.equals("mkv")
                    || extension.equals("ts") || extension.equals("flv");
        }
        return false;
    }

}
