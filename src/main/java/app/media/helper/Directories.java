/*
 * Builds the file-system paths the app reads and writes: a public downloads folder, an SD card
 * root chosen by a stored preference, and per-app folders under external files, external cache or
 * internal cache, tried in that order. It also turns a path into a breadcrumb label whose last
 * folder is coloured. Most methods only build strings; only getDirectory creates the folder it
 * returns.
 */
package app.media.helper;

import android.content.Context;
import android.os.Environment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;


import app.media3.StorageUtils;
import app.util2.FileUtils;
import app.util2.MimeTypes;
import com.selsarel.main.business.PathHelper;

import java.io.File;
import java.util.regex.Pattern;

import oneplayer.local.web.video.player.downloader.vault.R;

public final class Directories {

    /**
     * Computed once when the class loads; getPublicDownloadDir builds the same string again on
     * each call.
     */
    public static final String DEFAULT_DOWNLOAD_DIR =
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + File.separator + "One Player Download";

    public static SpannableString buildBreadcrumb(
            Context activity, String path) {
        // Drops the first character, taken to be the leading separator, and turns every separator
        // into " > ", so "/storage/Movies" becomes "storage > Movies"; an empty path makes
        // substring throw.
        String displayText = path.substring(1).replaceAll(Pattern.quote(File.separator), " > ");
        SpannableString spannableString = new SpannableString(displayText);
        // Adding 2 skips the "> " before the last folder name: in "storage > Movies" the '>' is at
        // 8, so colouring runs from 10 to 16 and covers "Movies".
        int folderStartIndex = displayText.lastIndexOf('>') + 2;
        int folderEndIndex = displayText.length();
        // Keeps setSpan from getting a start index past the end of the text.
        if (folderStartIndex <= folderEndIndex) {
            spannableString.setSpan(
                    new ForegroundColorSpan(
                            activity.getColor(R.color.text_common_color_first)),
                    folderStartIndex,
                    folderEndIndex,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    /**
     * Gives the SD card root only when a context is given, StorageUtils reports a path, that path
     * exists and downloadLocation is 1; every other case, such as downloadLocation 0, gives the
     * public download folder.
     */
    public static String getDownloadDirectory(int downloadLocation, Context context) {
        String path = DEFAULT_DOWNLOAD_DIR;
        if (context != null) {
            String sdcardDir = StorageUtils.getSdcardPath();
            File file;
            if (sdcardDir != null) {
                file = new File(StorageUtils.getSdcardPath());
            } else {
                file = null;
            }
            if (file != null && file.exists() && downloadLocation == 1) {
                path = file.getAbsolutePath();
            }
        }
        return path;
    }

    public static String getBrowserCacheDir(Context context) {
        return context.getCacheDir() + File.separator + "browser_download_cache";
    }

    public static String getDownloadDirForUrl(Context context, String url) {
        if (MimeTypes.isImage(url) || MimeTypes.isVideo(url)) {
            // Only URLs that MimeTypes calls image or video follow the "download_location"
            // preference, which defaults to 0 and so to the public folder; all others go straight
            // to the public folder.
            int downloadLocation = AnalyticsTracker.PreferenceManager.getInt(context, 0, "download_location");
            return getDownloadDirectory(downloadLocation, context);
        } else {
            return DEFAULT_DOWNLOAD_DIR;
        }
    }

    /**
     * Type 0 is the public download folder and type 1 the SD card root; any other type, or no SD
     * card path, gives null.
     */
    public static File getDirectory(final int directoryType) {
        if (directoryType == 0) {
            File file = new File(DEFAULT_DOWNLOAD_DIR);
            if (!file.exists()) {
                // mkdir makes only the last path level and its result is not checked, so the
                // returned File may still not exist.
                file.mkdir();
            }
            return file;
        } else {
            if (directoryType == 1) {
                String extPath = StorageUtils.getSdcardPath();
                if (extPath == null) {
                    return null;
                }
                File file = new File(extPath);
                if (!file.exists()) {
                    file.mkdir();
                }
                return file;
            }
        }
        return null;
    }

    public static String getThumbnailDir(Context context) {
        // Passing 0 places thumbnails under the public download folder whatever the stored
        // download location is.
        String downloadDir = getDownloadDirectory(0, context);
        return downloadDir + File.separator + ".thumbnail";
    }

    /**
     * getExternalFilesDir gives null when external storage is unavailable, so the external cache
     * and then the internal cache are tried next.
     */
    public static String getExternalDataDir(Context context) {
        File externalFilesDir = context.getExternalFilesDir(null);
        if (externalFilesDir != null) {
            return externalFilesDir.toString();
        }

        externalFilesDir = context.getExternalCacheDir();
        if (externalFilesDir != null) {
            return externalFilesDir.toString();
        }

        return context.getCacheDir().toString();
    }

    public static String getLogsDir(Context context) {
        return getExternalDataDir(context) + File.separator + "logs";
    }

    public static String getPublicDownloadDir() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + File.separator + "One Player Download";
    }

    public static String getFavIconDir(Context context) {
        return getExternalDataDir(context) + File.separator + "tab_fav_icon";
    }

    public static String getTabThumbnailDir(Context context) {
        return getExternalDataDir(context) + File.separator + "tab_thumbnail";
    }

    public static String getVaultDir(Context context, String fileId) {
        StringBuilder sb = new StringBuilder();
        sb.append(getExternalDataDir(context) + File.separator + ".vault" + File.separator + "files" + File.separator);
        if (fileId == null) {
            throw new IllegalArgumentException("UUID cannot be null");
        }
        // Vault files are split into folders by the first two characters of the id, so "ab12" ends
        // up at .../.vault/files/ab/ab12; an id shorter than two characters makes substring throw.
        sb.append(fileId.substring(0, 2)).append(File.separator).append(fileId);
        return sb.toString();
    }

    public static String getWebViewRecordDir(Context context) {
        return getExternalDataDir(context) + File.separator + "webview_back_forward_record";
    }

    public static boolean isVideoFileName(String originalPath) {
        // With no extension found the answer is false without consulting PathHelper.
        String fileExtension = FileUtils.getFileExtension(originalPath);
        if (fileExtension != null) {
            // The video extensions are those of the other copy of this check.
            return PathHelper.hasVideoSuffix(originalPath);
        } else {
            return false;
        }
    }
}
