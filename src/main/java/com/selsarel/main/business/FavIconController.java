/*
 * Stores website favicons as encrypted PNG files named by the SHA-1 of the page URL, with a
 * separate temp folder for files still being written. saveFavIconIfNeeded writes to the temp file
 * first, then moves it into the final folder by rename, or by copy and delete. It does nothing
 * when the final file already exists. Files are written through EncryptOutputStream and read back
 * with DecryptInputStream using the same one-byte key. The clear methods delete entire folders.
 */
package com.selsarel.main.business;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.selsarel.common.business.DecryptInputStream;
import com.selsarel.common.business.EncryptOutputStream;
import com.welvelix.common.ThLog;
import com.welvelix.common.util.FileUtils;
import com.welvelix.common.util.IOUtils;
import com.welvelix.common.util.StringUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

public class FavIconController {

    private static final ThLog gDebug = ThLog.createCommonLogger(FavIconController.class.getSimpleName());

    /**
     * Shared by the write and read paths; changing it means files already on disk no longer decode
     * through getFavIconInputStream.
     */
    private static final byte FAV_ICON_ENCRYPT_KEY = (byte) 0x9A;

    private volatile static FavIconController gInstance;

    private FavIconController() {

    }

    public static FavIconController getInstance() {
        if (gInstance == null) {
            synchronized (FavIconController.class) {
                if (gInstance == null) {
                    gInstance = new FavIconController();
                }
            }
        }
        return gInstance;
    }

    /**
     * 保存所下载的FavIcon
     */
    public boolean saveTempFavIcon(Context context, String url, Bitmap favIcon) {
        // Returns false when the file cannot be opened, since FileNotFoundException is logged and
        // reported.
        if (url == null || favIcon == null) {
            return false;
        }

        try {
            File favIconFile = getTempFavIconFile(context, url);
            // Null here means the URL was empty or hashing failed.
            if (favIconFile == null) {
                return false;
            }

            // A leftover temp file for the same URL is removed first; if that delete fails, the
            // save is abandoned and returns false.
            if (favIconFile.exists()) {
                if (!favIconFile.delete()) {
                    gDebug.e("Fail to delete file, path: " + favIconFile.getAbsolutePath());
                    return false;
                }
            }

            FileUtils.ensureParentDirectoryOfFile(favIconFile);
            EncryptOutputStream encryptOutputStream = null;
            try {
                encryptOutputStream =
                        new EncryptOutputStream(FAV_ICON_ENCRYPT_KEY, new FileOutputStream(favIconFile));
                // For PNG, the quality argument has no effect because the format is lossless.
                favIcon.compress(Bitmap.CompressFormat.PNG, 100, encryptOutputStream);
            } finally {
                // Closed in finally so the file handle is released even if compress throws.
                IOUtils.closeQuietly(encryptOutputStream);
            }
        } catch (FileNotFoundException e) {
            gDebug.e(e);
            return false;
        }
        return true;
    }

    public void saveFavIconIfNeeded(Context context, String url, Bitmap favIcon) {
        if (url != null && favIcon != null) {
            File favIconFile = getFavIconFile(context, url);
            if (favIconFile != null) {
                // An existing final file is never overwritten, so a new icon for the same URL is
                // saved only after deleteFavIcon removes the old one.
                if (!favIconFile.exists()) {
                    FileUtils.ensureParentDirectoryOfFile(favIconFile);
                    File tempIconFile = getTempFavIconFile(context, url);
                    if (tempIconFile != null) {
                        // The temp path is computed before saving, and saveTempFavIcon writes to
                        // that same hashed path, so the rename below moves the file just written.
                        if (saveTempFavIcon(context, url, favIcon)) {
                            // Rename can fail, for example across file systems; the fallback
                            // copies the temp file into place and then deletes it.
                            if (!tempIconFile.renameTo(favIconFile)) {
                                try {
                                    FileUtils.copyFile(tempIconFile, favIconFile);
                                    FileUtils.delete(tempIconFile);
                                } catch (IOException e) {
                                    gDebug.e(e);
                                }
                                gDebug.e( "Fail to rename file, " + tempIconFile.getAbsolutePath() +
                                                " -> " + favIconFile.getAbsolutePath());
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 清除所有已下载 FavIcon
     */
    public void clearFavIcons(Context context) {
        // Removes the whole favicon folder, including every stored icon.
        File folder = new File(PathHelper.getFavIconFolderPath(context));
        FileUtils.deleteRecursively(folder);
    }

    /**
     * 清除已下载的FavIcon中间文件（还未更名的）
     */
    public void clearTempFavIconFolder(Context context) {
        // Only the temp folder is removed; icons already moved into the final folder stay.
        File folder = new File(PathHelper.getTempFavIconFolderPath(context));
        FileUtils.deleteRecursively(folder);
    }

    // 使用 url 标识
    private static File getFavIconFile(Context context, String url) {
        // An empty or null URL has no file, and callers treat the null result as "no icon".
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        File folder = new File(PathHelper.getFavIconFolderPath(context));
        File favIconFile = null;
        try {
            // The file name depends only on the URL text, so the same URL always maps to the same
            // file, while a different scheme or path gives a different name.
            String id = StringUtils.sha1(url);
            favIconFile = new File(folder, id);
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            gDebug.e(e);
        }

        return favIconFile;
    }

    /**
     * Uses the same SHA-1 naming as getFavIconFile, so a URL's temp and final files share a name
     * and differ only by folder.
     */
    private static File getTempFavIconFile(Context context, String webUrl) {

        if (TextUtils.isEmpty(webUrl)) {
            return null;
        }

        File folder = new File(PathHelper.getTempFavIconFolderPath(context));
        File favIconFile = null;
        try {
            String id = StringUtils.sha1(webUrl);
            favIconFile = new File(folder, id);
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            gDebug.e(e);
        }

        return favIconFile;
    }

    @NonNull
    public static InputStream getFavIconInputStream(Context context, String url) throws FileNotFoundException {
        File favIconFile = getFavIconFile(context, url);
        if (favIconFile == null) {
            // A null file, from an empty URL or a hashing failure, is reported as
            // FileNotFoundException, matching the declared exception.
            throw new FileNotFoundException("Failed to get fav icon file by url host: " + url);
        }

        return new DecryptInputStream(FAV_ICON_ENCRYPT_KEY, favIconFile.getAbsolutePath());
    }

    /**
     * Does nothing for an empty URL or a missing file; a failed delete is only logged.
     */
    public void deleteFavIcon(Context context, String url) {
        File favIconFile = getFavIconFile(context, url);
        if (favIconFile != null) {
            if (favIconFile.exists()) {
                if (!favIconFile.delete()) {
                    gDebug.e("Fail to delete fav icon file, path: " +
                            favIconFile.getAbsolutePath());
                }
            }
        }
    }


}
