/*
 * Static helpers for files on local storage. They delete and count directory trees, create
 * directories, read and write whole files, and copy or move files and folders with optional
 * progress reporting and cancellation. They also compare file contents, classify names by
 * extension or MIME type, derive download file names from URLs, and edit bytes at given offsets. A
 * copy runs copyFile (argument and free-space checks), then doCopy (temporary file when
 * overwriting), then doCopyWithoutChannel (byte loop), then contentEqualsRoughly (spot check),
 * then the rename into place. moveFile tries a plain rename first and falls back to that copy
 * path. The only shared state is the static constants; ILLEGAL_CHARS is sorted once in the static
 * initializer so that cleanFileName can binary-search it.
 */
package com.welvelix.common.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welvelix.common.ProgressListener;
import com.welvelix.common.ThLog;
import com.welvelix.common.ThinkCrashlytics;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.ClosedByInterruptException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FileUtils {

    /**
     * The size of the buffer used to for file copy.
     */
    private static final int FILE_COPY_BUFFER_SIZE = 8 * 1024;
    /**
     * Heap buffer size for doCopyWithChannel's positional read/write branch, which only runs once
     * the copy position passes Integer.MAX_VALUE.
     */
    private static final int BIG_FILE_COPY_BUFFER_SIZE = 256 * 1024;
    /**
     * Chunk size writeToFile uses when draining its input stream.
     */
    public static final int FILE_WRITE_BUFFER_SIZE = 8 * 1024;
    /**
     * Holds exactly nine characters, and isValidFileName checks indexes 0 to 8, so that loop bound
     * must change if this string changes.
     */
    public static final String INVALID_CHAR_IN_FILE_PATH = "\\/:*?\"<>|";
    private static final ThLog gDebug = ThLog.createCommonLogger("FileUtils");
    private static final String FILE_COPY_ERROR = "file_copy_error";
    // Illegal file name characters
    private static final int[] ILLEGAL_CHARS = {
            34, 60, 62, 124, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18,
            19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31, 58, 42, 63, 92, 47};
    /**
     * The "rws" mode makes every write push both content and metadata to storage before returning.
     * append, truncate and overwrite pass the literal "rws" themselves, so reassigning this public
     * field does not change them.
     */
    public static String RANDOM_ACCESS_FILE_WRITE_MODE = "rws";

    static {
        // Arrays.binarySearch in cleanFileName only gives correct answers on ascending data, and
        // the literal above is not in order, so this sort must stay.
        Arrays.sort(ILLEGAL_CHARS);
    }

    /**
     * All extension sets hold lower-case names without the dot; every lookup lowercases its input
     * first, so "JPG" and "jpg" match alike.
     */
    private static final Set<String> HASH_SET_FILE_EXTENSION_IMAGE = new HashSet<>(Arrays.asList(
            "jpg", "jpeg", "png", "bmp", "gif", "raw", "webp"
    ));

    /**
     * Checked first by getMimeType's fallback, so an extension in both this set and another would
     * count as video.
     */
    private static final Set<String> HASH_SET_FILE_EXTENSION_VIDEO = new HashSet<>(Arrays.asList(
            "rm", "rmvb", "wmv", "mkv", "flv", "avi",
            "3g2", "3gp", "3gpp", "asx", "m4v",
            "mov", "mp4", "srt","swf", "vob",
            "asf", "mpg","m3u8"
    ));

    private static final Set<String> HASH_SET_FILE_EXTENSION_AUDIO = new HashSet<>(Arrays.asList(
            "ogg", "mp3", "wav", "wma", "gsm", "au", "amr"
    ));

    /**
     * No MIME fallback uses this set; only isDocumentByFileName and isDocumentByFileNameExtension
     * consult it.
     */
    private static final Set<String> HASH_SET_FILE_EXTENSION_DOCUMENT = new HashSet<>(Arrays.asList(
            "txt", "doc", "docx", "pdf", "ppt", "pptx", "xls", "xlsx"
    ));

    /**
     * 强制删除目录，包括非空目录
     *
     * @param target
     * @return 如果全部删除成功, 返回true, 只要其中一个删除失败, 返回false
     */
    public static boolean deleteRecursively(File target) {
        gDebug.d("==> deleteRecursively: " + target);
        // A target that is already gone counts as success, so repeated calls are harmless.
        if (!target.exists()) {
            // 如果文件不存在直接返回成功
            return true;
        }

        // Children go first because File.delete fails on a non-empty directory. The walk stops at
        // the first failure and returns false, leaving the remaining entries in place.
        if (target.isDirectory()) {
            File[] fileList = target.listFiles();
            // listFiles returns null when the directory can't be listed; the loop is then skipped,
            // and the final delete below reports the failure if entries remain.
            if (fileList != null) {
                for (File subFile : fileList) {
                    if (subFile.isFile()) {
                        if (!subFile.delete()) {
                            gDebug.e("Fail to delete file, path: " + subFile.getAbsolutePath());
                            return false;
                        }
                    } else {
                        // Anything that is not a regular file, directories included, goes through
                        // the recursive call, which deletes it directly when it has no children.
                        if (!deleteRecursively(subFile)) {
                            return false;
                        }
                    }
                }
            }
        }
        boolean ret = target.delete();
        if (!ret) {
            gDebug.e("Fail to delete file, path: " + target.getAbsolutePath());
        }
        return ret;
    }

    public static boolean deleteEmptyFolderRecursively(File target) {
        // Removes only folders that, recursively, hold no regular files, and returns true only
        // when the target itself ends up deleted or was already absent. Example: for a/b (empty)
        // and a/c/f.txt, b is removed while c and a stay, and the call returns false.
        gDebug.d("==> deleteEmptyFolderRecursively: " + target);
        if (!target.exists()) {
            return true;
        }
        // Passing a file is a caller error and throws, whereas a missing target returns true.
        if (target.isFile()) {
            throw new IllegalArgumentException("Argument " + target.getAbsolutePath() +
                    " should be a folder");
        }

        File[] fileList = target.listFiles();
        boolean allFolderEmpty = true;
        if (fileList != null) {
            for (File subFile : fileList) {
                if (subFile.isFile()) {
                    allFolderEmpty = false;
                } else if (subFile.isDirectory()) {
                    // The recursive result doubles as "was removed", so one non-empty descendant
                    // keeps every ancestor up to the target.
                    boolean subFolderEmpty = deleteEmptyFolderRecursively(subFile);
                    if (!subFolderEmpty) {
                        allFolderEmpty = false;
                    }
                }
            }
        }
        if (allFolderEmpty) {
            return target.delete();
        }

        return false;
    }

    public static void emptyDirectory(File dir) {
        // Keeps dir itself and removes everything inside it; failures of single entries are
        // ignored, so some children may remain afterwards.
        if (!dir.exists() || !dir.isDirectory()) {
            return;
        }
        File[] listFiles = dir.listFiles();
        if (listFiles != null) {
            for (File file : listFiles) {
                deleteRecursively(file);
            }
        }
    }

    public static boolean ensureDirectory(File path) {
        // True when the path is already a directory or mkdirs creates it with any missing parents.
        // Null, or an existing regular file at that path, gives false.
        return path != null && (path.isDirectory() || path.mkdirs());
    }

    public static boolean ensureParentDirectoryOfFile(File file) {
        if (file == null) {
            return false;
        }
        // A bare relative name such as "a.txt" has no parent, so the result is false and
        // writeToFile refuses to write such a file.
        File parent = file.getParentFile();
        return parent != null && (parent.exists() && parent.isDirectory()
                || ensureDirectory(parent));
    }

    private static void writeToFile(InputStream is, File file, boolean append) throws IOException {
        // The parent directory is created first, because FileOutputStream throws when it is
        // missing.
        if (!ensureParentDirectoryOfFile(file)) {
            throw new IOException("EnsureParentDirectoryOfFile failed, path: " + file);
        }

        FileOutputStream os = null;
        try {
            // append chooses between adding to the end and truncating any existing content.
            os = new FileOutputStream(file, append);
            int numRead;
            byte[] buf = new byte[FILE_WRITE_BUFFER_SIZE];
            while ((numRead = is.read(buf)) != -1) {
                os.write(buf, 0, numRead);
            }
            // flush, then sync on the descriptor, forces the bytes to storage before the stream
            // closes, so a successful return means the data is durable. The caller still owns and
            // must close is.
            os.flush();
            os.getFD().sync();
        } finally {
            IOUtils.closeQuietly(os);
        }
    }

    /**
     * @param file
     * @return File的内容
     */
    public static String readToStr(File file) {
        // Decodes with the platform default charset; null means readToByteArray failed.
        byte[] bytes = readToByteArray(file);
        if (bytes == null) {
            return null;
        } else {
            return new String(bytes);
        }
    }

    public static byte[] readToByteArray(File srcFile) {
        FileInputStream fIn = null;
        // The buffer is sized from the length seen before opening. For a missing file this is a
        // zero-length array, and the open then throws, so the result is null.
        byte[] buffer = new byte[(int) srcFile.length()];
        try {
            fIn = new FileInputStream(srcFile);
            // A single read call fills the buffer; its return count is not checked.
            fIn.read(buffer);
        } catch (IOException e) {
            gDebug.e(e);
            return null;
        } finally {
            IOUtils.closeQuietly(fIn);
        }
        return buffer;
    }

    /**
     * 保存一个URL到文件中
     *
     * @param file
     * @param urlString
     * @throws IOException
     */
    public static void saveUrl(File file, String urlString) throws IOException {
        // Streams the response body of the URL into file in 4 KiB chunks. It does not create
        // parent directories or sync to storage, unlike writeToFile.
        BufferedInputStream in = null;
        FileOutputStream fout = null;
        try {
            in = new BufferedInputStream(new URL(urlString).openStream());
            fout = new FileOutputStream(file);

            byte[] data = new byte[4096];
            int count;
            while ((count = in.read(data, 0, 4096)) != -1) {
                fout.write(data, 0, count);
            }
        } finally {
            if (in != null) {
                in.close();
            }
            if (fout != null) {
                fout.close();
            }
        }
    }

    public static boolean saveToFile(String content, File file) throws IOException {
        // Replaces any existing content.
        return saveToFile(content, file, false);
    }

    public static boolean saveToFile(String content, File file, boolean append) throws IOException {
        // Only null content returns false. Any other string, the empty one included, is encoded
        // with the default charset and written through writeToFile, which syncs to storage.
        if (content == null) {
            return false;
        } else {
            InputStream is = new ByteArrayInputStream(content.getBytes());
            writeToFile(is, file, append);
            return true;
        }
    }

    /**
     * Write bytes from the input stream into the output stream.
     *
     * @param is
     * @param os
     * @throws IOException
     */
    public static void write(InputStream is, OutputStream os) throws IOException {
        write(is, os, null);
    }

    /**
     * Write bytes from the input stream into the output stream.
     *
     * @param is
     * @param os
     * @param progressListener
     * @throws IOException
     */
    public static void write(InputStream is, OutputStream os, ProgressListener progressListener) throws IOException {
        // Neither stream is flushed or closed here; the caller owns both.
        int read = 0;
        byte[] bytes = new byte[FILE_COPY_BUFFER_SIZE];
        long completed = 0;
        long total = 0;
        if (progressListener != null) {
            // InputStream.available only estimates the bytes readable without blocking. For file
            // streams that is usually the remaining size, while other streams may report 0, so
            // total can be smaller than completed.
            total = is.available();
        }
        while ((read = is.read(bytes)) != -1) {
            os.write(bytes, 0, read);
            if (progressListener != null) {
                completed += read;
                progressListener.updateProgress(completed, total);
                // Cancellation is checked after the chunk is written and reported, so at most one
                // chunk goes out after the request; the loop then stops quietly without an
                // exception.
                if (progressListener.isCancelled()) {
                    break;
                }
            }
        }
    }

    /**
     * Copies a file to a new location.
     * <p>
     * This method copies the contents of the specified source file to the
     * specified destination file. The directory holding the destination file is
     * created if it does not exist. If the destination file exists, an
     * IOException is thrown.
     * <p>
     * <strong>Note:</strong> Setting <code>preserveLastModified</code> to
     * {@code true} tries to preserve the file's last modified
     * date/times using {@link File#setLastModified(long)}, however it is
     * not guaranteed that the operation will succeed.
     * If the modification operation fails, only an error is logged.
     *
     * @param srcFile          an existing file to copy, must not be {@code null}
     * @param destFile         the new file, must not be {@code null}
     * @param preserveLastModified Set the destination file's last modified time
     * @throws IOException                   if source or destination is invalid
     */
    public static void copyFile(File srcFile, File destFile, boolean preserveLastModified) throws IOException {
        // Destination must not exist already, since this overload passes overwrite as false.
        copyFile(srcFile, destFile, preserveLastModified, null);
    }

    public static void copyFile(File src, File dest) throws IOException {
        // Same as the overload above with last-modified preservation off.
        copyFile(src, dest, false, null);
    }

    /**
     * @param src
     * @param dest
     * @param preserveLastModified
     * @param progressListener
     * @return
     * @throws IOException
     */
    public static boolean copyFile(File src, File dest,
                                   boolean preserveLastModified, ProgressListener progressListener) throws IOException {
        // Refuses to replace an existing destination. The boolean result is true only when
        // progressListener cancelled the copy.
        return copyFile(src, dest, preserveLastModified, progressListener, false);
    }

    public static boolean copyFile(File srcFile, File destFile, boolean preserveLastModified, ProgressListener progressListener,
                                   boolean overwrite) throws IOException {
        // Check order matters: nulls, then source existence and type, then same-file detection,
        // then parent creation, then free space, then destination state, so no bytes are written
        // unless all of them pass.
        if (srcFile == null) {
            throw new NullPointerException("Source file must not be null");
        }
        if (destFile == null) {
            throw new NullPointerException("Destination file must not be null");
        }
        gDebug.event("==> Copy : " + srcFile.toString() + " -> " + destFile.toString());
        if (!srcFile.exists()) {
            throw new FileNotFoundException(srcFile.getAbsolutePath() + " doesn't exist");
        }
        if (srcFile.isDirectory()) {
            throw new IOException("Source '" + srcFile + "' exists but is a directory");
        }
        // Canonical paths catch the same file reached through different spellings or links, which
        // would otherwise be truncated while being read.
        if (srcFile.getCanonicalPath().equals(destFile.getCanonicalPath())) {
            throw new IOException("Source '" + srcFile + "' and destination '" + destFile + "' are the same");
        }
        if (destFile.getParentFile() != null && !destFile.getParentFile().exists()) {
            if (!destFile.getParentFile().mkdirs()) {
                throw new IOException("Destination '" + destFile + "' directory cannot be created");
            }
        }

        // Check if there is enough space
        StorageInfo storageInfo = FileUtils.getStorageInfo(destFile.getParent());
        if (storageInfo.availableSize < srcFile.length()) {
            throw new IOException("No enough space for " + destFile.getParent() + ", its available size is: " + storageInfo.availableSize);
        }

        if (destFile.exists()) {
            if (destFile.isDirectory()) {
                throw new IOException("Destination '" + destFile + "' exists and is a directory.");
            }
            if (!overwrite) {
                throw new IOException("Destination '" + destFile + "' exists.");
            }
            // canWrite is checked up front so that a read-only target fails before the temporary
            // copy is made.
            if (!destFile.canWrite()) {
                throw new IOException("Destination '" + destFile + "' exists but is read-only");
            }
        }

        if (!ensureParentDirectoryOfFile(destFile)) {
            throw new IOException("Failed to ensure the parent directory of the file:" + destFile);
        }

        // doCopy returns true only for a cancelled copy, whose partial output is already deleted.
        // That case returns true at once and skips the timestamp step.
        if (doCopy(srcFile, destFile, progressListener, overwrite)) {
            return true;
        } else if (preserveLastModified) {
            long srcLastModified = srcFile.lastModified();
            // lastModified returns 0 when the time is unknown or the file is unreadable, and that
            // value is not copied.
            if (srcLastModified > 0) {
                if (!destFile.setLastModified(srcLastModified)) {
                    gDebug.e("Fail to set last modified time");
                }
            }
        }
        // False means the copy finished, its content passed the spot check, and the destination is
        // in place.
        return false;
    }

    public static boolean renameTo(File src, File dest) {
        // Plain rename with no copy fallback.
        return renameTo(src, dest, false);
    }

    public static boolean renameTo(File src, File dest, boolean enableCopyBackup) {
        // Never replaces an existing destination, so callers that overwrite must first move the
        // old file away, as doCopy does.
        if (dest.exists()) {
            return false;
        }
        boolean isRename = src.renameTo(dest);
        // File.renameTo can fail, for example across file systems. With enableCopyBackup, copy and
        // then delete the source instead.
        if (!isRename && enableCopyBackup) {
            try {
                copyFile(src, dest);
                // If the source can't be removed, the new copy is deleted so the file doesn't end
                // up in both places, and false is returned.
                if (!delete(src)) {
                    gDebug.e("Failed to delete the src file");
                    delete(dest);
                } else {
                    isRename = true;
                }
            } catch (IOException e) {
                gDebug.e("Failed to copy from " + src + " to " + dest, e);
            }
        }
        return isRename;
    }

    public static boolean delete(File file) {
        boolean result = false;
        // A file that is already absent counts as deleted, which lets the cleanup paths call this
        // without checking first.
        if (!file.exists()) {
            result = true;
        } else {
            result = file.delete();
        }
        return result;
    }

    private static boolean doCopy(File src, File dest, ProgressListener progressListener,
                                  boolean overwrite) throws IOException {
        // Returns true only when the copy was cancelled. Otherwise it verifies the result and
        // returns false, or throws.
        gDebug.d("Copy, " + src.getAbsolutePath() + " -> " + dest.getAbsolutePath());
        File tempDestFile = null;
        //copy src->temp dest file->dest file
        if (dest.exists()) {
            //create temporary dest file with UUID
            if (overwrite) {
                // Overwriting writes to a sibling "<name>_<uuid>" first, so the existing
                // destination stays intact until the new content has been written and checked.
                tempDestFile = new File(dest.getParentFile(), dest.getName() + "_" + UUID.randomUUID().toString());
                gDebug.d("destFile exist, create temp file::" + tempDestFile.getName());
            } else {
                throw new IOException("Destination '" + dest + "' exists.");
            }
        }
        // A true result means the listener cancelled. The partial target has already been deleted
        // inside doCopyWithoutChannel, and an existing destination is untouched.
        if (doCopyWithoutChannel(src, tempDestFile == null ? dest : tempDestFile, progressListener)) {
            return true;
        }
        // Only length and 30 sample bytes are compared; a mismatch deletes the new copy and fails
        // the call.
        if (!contentEqualsRoughly(src, tempDestFile == null ? dest : tempDestFile)) {
            delete(tempDestFile == null ? dest : tempDestFile);
            throw new IOException("targetFile is not content equal with srcFile");
        }
        File tempBackupFile = null;
        if (tempDestFile != null) {
            if (dest.exists()) {
                // The old destination is moved aside under "<path>-<uuid>" because renameTo
                // refuses an existing target. This backup is what lets the temporary file take the
                // name.
                tempBackupFile = new File(dest.getPath() + "-" + UUID.randomUUID().toString());
                renameTo(dest, tempBackupFile);
            }
            if (!renameTo(tempDestFile, dest)) {
                if (tempDestFile.exists()) {
                    delete(tempDestFile);
                }
                // On a failed swap, the backup is renamed back so the caller still has the
                // original destination.
                if (tempBackupFile != null && tempBackupFile.exists()) {
                    renameTo(tempBackupFile, dest);
                }
                throw new IOException("Rename tempDestFile to destFile failed");
            } else {
                // The backup is deleted only after the new file holds the destination name.
                if (tempBackupFile != null && tempBackupFile.exists()) {
                    delete(tempBackupFile);
                }
            }
        }
        return false;
    }

    private static boolean doCopyWithoutChannel(File src, File dest, ProgressListener progressListener)
            throws IOException {
        // Returns true when progressListener cancelled; the partial destination is deleted in that
        // case. The return value does not signal success, since errors are thrown.
        long readByteCount = 0;
        long totalByteCount = 0;
        FileInputStream is = null;
        FileOutputStream os = null;
        boolean isCopyCancelled = false;
        try {
            is = new FileInputStream(src);
            os = new FileOutputStream(dest);
            // The progress total is the source length. Example: 20,000 bytes read in chunks of
            // 8,192 reports 8192/20000, 16384/20000, then 20000/20000.
            totalByteCount = src.length();

            byte[] bytes = new byte[FILE_COPY_BUFFER_SIZE];
            int read = 0;
            while (-1 != (read = is.read(bytes))) {
                if (null != progressListener) {
                    // Cancellation is checked before each write, so a chunk already read is not
                    // written once cancelled. The partial file is deleted while the output stream
                    // is still open.
                    if (progressListener.isCancelled()) {
                        if (dest.exists()) {
                            delete(dest);
                        }
                        isCopyCancelled = true;
                        gDebug.i("Copy is cancelled.");
                        break;
                    }
                }
                readByteCount += read;
                try {
                    os.write(bytes, 0, read);
                } catch (ClosedByInterruptException e) {
                    gDebug.i("Cancel copy by interrupt");
                    if (dest.exists()) {
                        delete(dest);
                    }
                } catch (IllegalArgumentException e) {
                    if (dest.exists()) {
                        delete(dest);
                    }
                    throw new IOException(e);
                }
                // Progress is not reported once the listener says cancelled, so the last update
                // never follows a cancel request.
                if (progressListener != null && !progressListener.isCancelled()) {
                    progressListener.updateProgress(readByteCount, totalByteCount);
                }
            }
            // Runs after a cancel break too. Syncing makes a finished copy durable before doCopy's
            // content check and rename.
            os.flush();
            os.getFD().sync();
        } catch (Exception exception) {
            if (dest.exists()) {
                delete(dest);
            }
            throw exception;
        } finally {
            IOUtils.closeQuietly(os);
            IOUtils.closeQuietly(is);
        }
        return isCopyCancelled;
    }

    /**
     * Channel-based copy with the same contract as doCopyWithoutChannel: true means cancelled, and
     * errors delete the destination and are thrown.
     */
    private static boolean doCopyWithChannel(File src, File dest, ProgressListener progressListener) throws IOException {
        boolean cancel = false;
        boolean hasByteCountZeroIssue = false;
        FileInputStream fis = null;
        FileOutputStream fos = null;
        FileChannel input = null;
        FileChannel output = null;
        try {
            fis = new FileInputStream(src);
            fos = new FileOutputStream(dest);
            input = fis.getChannel();
            output = fos.getChannel();
            long size = input.size();
            long pos = 0;
            long count = 0;
            ByteBuffer byteBuf = ByteBuffer.allocate(BIG_FILE_COPY_BUFFER_SIZE);
            boolean bigFile = false;
            while (pos < size) {
                if (progressListener != null && progressListener.isCancelled()) {
                    cancel = true;
                    if (dest.exists()) {
                        delete(dest);
                    }
                    gDebug.i("Copy is cancelled.");
                    break;
                }
                // Chunks are at most FILE_COPY_BUFFER_SIZE. Example: a 20,000-byte file is
                // transferred as 8192, 8192 and 3616 bytes.
                count = size - pos > FILE_COPY_BUFFER_SIZE ? FILE_COPY_BUFFER_SIZE : size - pos;
                long byteCount;
                try {
                    // Above Integer.MAX_VALUE the copy switches from transferFrom to positional
                    // read and write through the 256 KiB buffer. The output is forced to storage
                    // once on entering this mode and again after every write.
                    if (pos > Integer.MAX_VALUE) {
                        if (!bigFile) {
                            output.force(true);
                            bigFile = true;
                        }
                        // Reads at pos into the buffer, flips it to write the same bytes at pos,
                        // then compacts so that any unwritten remainder moves to the front of the
                        // buffer.
                        input.read(byteBuf, pos);
                        byteBuf.flip();
                        byteCount = output.write(byteBuf, pos);
                        output.force(true);
                        byteBuf.compact();
                    } else {
                        byteCount = output.transferFrom(input, pos, count);
                    }
                } catch (ClosedByInterruptException e) {
                    gDebug.d("Cancel copy by interrupt");
                    if (dest.exists()) {
                        delete(dest);
                    }
                    if (progressListener != null && progressListener.isCancelled()) {
                        cancel = true;
                        gDebug.i("Copy is cancelled.");
                    }
                    break;
                } catch (IllegalArgumentException e) {
                    if (dest.exists()) {
                        delete(dest);
                    }
                    throw new IOException(e);
                }
                // A zero or negative transfer count does not move pos forward. It is logged once
                // here and once more after the loop.
                if (byteCount <= 0) {
                    if (!hasByteCountZeroIssue) {
                        gDebug.e("hasByteCountZeroIssue");
                    }
                    hasByteCountZeroIssue = true;
                }
                pos += byteCount;
                if (progressListener != null && !progressListener.isCancelled()) {
                    progressListener.updateProgress(pos, size);
                }
            }
            // The final flush and sync are skipped on cancel because the destination has already
            // been deleted.
            if (!cancel) {
                fos.flush();
                fos.getFD().sync();
            }
        } catch (Exception e) {
            if (dest.exists()) {
                delete(dest);
            }
            throw e;
        } finally {
            // Each channel is closed before its stream.
            IOUtils.closeQuietly(output);
            IOUtils.closeQuietly(fos);
            IOUtils.closeQuietly(input);
            IOUtils.closeQuietly(fis);
        }

        if (hasByteCountZeroIssue) {
            gDebug.e("hasByteCountZeroIssue");
        }
        return cancel;
    }

    /**
     * Copy a folder recursively
     *
     * @param srcFolder
     * @param destFolder
     * @param keepLastModifiedTime
     * @throws IOException
     */
    public static void copyFolder(File srcFolder, File destFolder, boolean keepLastModifiedTime) throws IOException {
        // Existing files inside the destination are not overwritten; such a file makes copyFile
        // throw and stops the walk.
        copyFolder(srcFolder, destFolder, keepLastModifiedTime, false);
    }

    public static void copyFolder(File srcFolder, File destFolder, boolean keepLastModifiedTime, boolean overWriteExistFile) throws IOException {
        // A missing source does nothing and raises no error.
        if (srcFolder.exists()) {
            if (srcFolder.isFile()) {
                // A file source is copied to destFolder as a file, and the overwrite flag is not
                // passed on in this branch.
                copyFile(srcFolder, destFolder, keepLastModifiedTime, null);
            } else {
                // Directories get no timestamp copy; only files receive keepLastModifiedTime.
                if (!ensureDirectory(destFolder)) {
                    throw new IOException("Fail to create directory, path: " + destFolder.getAbsolutePath());
                }
                File[] files = srcFolder.listFiles();
                if (files != null && files.length > 0) {
                    for (File fileSon : files) {
                        // Each child keeps its own name under destFolder, and the walk recurses
                        // depth-first. A failure partway through throws and leaves the children
                        // already copied in place.
                        File destChild = new File(destFolder + "/" + fileSon.getName());
                        if (fileSon.isFile()) {
                            copyFile(fileSon, destChild, keepLastModifiedTime, null, overWriteExistFile);
                        } else {
                            copyFolder(fileSon, destChild, keepLastModifiedTime, overWriteExistFile);
                        }
                    }
                }
            }
        }
    }

    public static File getNewNameIfExists(File oldFile) {
        // The same File instance is returned when the name is free, and newName relies on that
        // identity check.
        if (!oldFile.exists()) {
            return oldFile;
        }
        String fileName = oldFile.getName();
        // The pattern strips a trailing "_<digits>" so that names don't grow as "a_1_1". Example:
        // when "photo_3.jpg" exists, candidates are "photo_1.jpg", "photo_2.jpg" and so on.
        Pattern suffixPattern = Pattern.compile("^(.*)_\\d+$");
        int count = 0;
        while (true) {
            count++;
            File newDirFile;
            int index = fileName.lastIndexOf(".");
            String tempFileName = fileName;
            String ext = "";
            // Only a dot after the first character starts an extension, so ".nomedia" becomes
            // ".nomedia_1" rather than "_1.nomedia". The split is recomputed on each pass with the
            // same result, and only count changes.
            if (index > 0) {
                ext = tempFileName.substring(index);
                tempFileName = tempFileName.substring(0, index);
            }
            Matcher suffixMatcher = suffixPattern.matcher(tempFileName);
            if (suffixMatcher.matches()) {
                String newTmp = suffixMatcher.group(1);
                tempFileName = newTmp;
            }
            // The loop ends only once a name that doesn't exist is found; the candidate is not
            // created here.
            newDirFile = new File(oldFile.getParent(), tempFileName + '_' + count + ext);
            if (!newDirFile.exists()) {
                return newDirFile;
            }
        }
    }

    public static void newName(File oldFile) {
        // Moves an existing file aside to the first free "_N" name; the rename result is not
        // checked.
        File newDir = getNewNameIfExists(oldFile);
        if (newDir != oldFile) {
            gDebug.d("newName: " + oldFile);
            renameTo(oldFile, newDir);
        }
    }

    /**
     * 判断文件名是否合法
     *
     * @param fileName
     * @return
     */
    public static boolean isValidFileName(String fileName) {
        // Null and empty names are rejected.
        if (TextUtils.isEmpty(fileName)) {
            return false;
        }
        // Only the nine characters of INVALID_CHAR_IN_FILE_PATH are checked. The control
        // characters that cleanFileName strips are not tested here.
        for (int i = 0; i < 9; i++) {
            int index = fileName.indexOf(INVALID_CHAR_IN_FILE_PATH.charAt(i));
            if (index >= 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * 替换文件名中的非法字符
     *
     * @param fileName
     * @param replacement
     * @return
     */
    public static String replaceInvalidChar(String fileName, String replacement) {
        // Each matching character is replaced on its own; the "|" separators inside the brackets
        // are just pipes in the class. Example: "a:b?c" with "_" gives "a_b_c". The replacement
        // follows String.replaceAll rules, so "$" and "\" in it are special.
        return fileName.replaceAll("[\\\\|/|:|*|?|\"|<|>|\\|]", replacement);
    }

    public static String getMimeType(String fileName) {
        // getExtension has already lowercased the extension and returns null when there is none.
        String ext = getExtension(fileName);
        MimeTypeMap mime = MimeTypeMap.getSingleton();
        String type = mime.getMimeTypeFromExtension(ext);
        if (type == null) {
            try {
                // Falls back to the JDK's name-based content-type table, which takes the whole
                // file name.
                type = URLConnection.getFileNameMap().getContentTypeFor(fileName);
            } catch (Exception e) {
                gDebug.w(e);
            }
        }
        // The last fallback gives only a wildcard type from the local extension sets, tried video,
        // image, then audio. Document extensions get no fallback, so null can still be returned.
        if (type == null && !TextUtils.isEmpty(ext)) {
            if (FileUtils.isVideoByFileNameExtension(ext)) {
                type = "video/*";
            } else if (FileUtils.isImageByFileNameExtension(ext)) {
                type = "image/*";
            } else if (FileUtils.isAudioByFileNameExtension(ext)) {
                type = "audio/*";
            }
        }

        return type;
    }

    public static boolean isImageByFileNameExtension(String fileNameExtension) {
        // Takes the extension without its dot. Null or empty is false.
        return !TextUtils.isEmpty(fileNameExtension) &&
                HASH_SET_FILE_EXTENSION_IMAGE.contains(fileNameExtension.toLowerCase(Locale.getDefault()));
    }

    public static boolean isVideoByFileNameExtension(String fileNameExtension) {
        return !TextUtils.isEmpty(fileNameExtension)
                && HASH_SET_FILE_EXTENSION_VIDEO.contains(fileNameExtension.toLowerCase(Locale.getDefault()));
    }

    public static boolean isAudioByFileNameExtension(String fileNameExtension) {
        return !TextUtils.isEmpty(fileNameExtension)
                && HASH_SET_FILE_EXTENSION_AUDIO.contains(fileNameExtension.toLowerCase(Locale.getDefault()));
    }

    public static boolean isDocumentByFileNameExtension(String fileNameExtension) {
        return !TextUtils.isEmpty(fileNameExtension)
                && HASH_SET_FILE_EXTENSION_DOCUMENT.contains(fileNameExtension.toLowerCase(Locale.getDefault()));
    }

    public static boolean isImageByFileName(String fileName) {
        return isImageByFileNameExtension(getExtension(fileName));
    }

    public static boolean isVideoByFileName(String fileName) {
        return isVideoByFileNameExtension(getExtension(fileName));
    }

    public static boolean isAudioByFileName(String fileName) {
        return isAudioByFileNameExtension(getExtension(fileName));
    }

    /**
     * True when any of the image, video or audio extension sets holds the name's extension.
     */
    public static boolean isMediaByFileName(String fileName) {
        return isImageByFileName(fileName)
                || isVideoByFileName(fileName)
                || isAudioByFileName(fileName);
    }

    public static boolean isDocumentByFileName(String fileName) {
        return isDocumentByFileNameExtension(getExtension(fileName));
    }

    @Nullable
    public static String getExtension(String fileName) {
        // Returns the lower-case text after the last dot. Examples: "a/b.JPG" gives "jpg", while
        // ".nomedia", "dir/.hidden" and "file." give null.
        if (null == fileName) {
            return null;
        }
        int idx = fileName.lastIndexOf(".");
        // A dot at index 0, at the last index, or right after a slash does not start an extension.
        if (!(idx > 0 && idx < fileName.length() - 1 && fileName.charAt(idx - 1) != '/')) {
            return null;
        }
        try {
            return fileName.substring(idx + 1).toLowerCase(Locale.US);
        } catch (Exception e) {
            // Any exception here is rethrown as an Error carrying the path.
            throw new Error(e.getMessage() + ", File Path: " + fileName, e);
        }
    }

    public static String getFileNameWithoutExtension(String fileName) {
        // Null and empty names come back unchanged.
        if (TextUtils.isEmpty(fileName)) {
            return fileName;
        }
        int idx = fileName.lastIndexOf(".");
        // A leading dot is not treated as an extension, so ".nomedia" stays whole.
        // removeExtension, by contrast, returns "" for it.
        return idx > 0 ? fileName.substring(0, idx) : fileName;
    }

    /**
     * Move file.
     */
    public static void moveFile(File src, File dest, boolean copyAndDelIfRenameFailed) throws IOException {
        // The result of the four-argument form, a cancel flag, is dropped here.
        moveFile(src, dest, copyAndDelIfRenameFailed, null);
    }

    /**
     * Move file.
     */
    public static boolean moveFile(File src, File dest, boolean copyAndDelIfRenameFailed,
                                   ProgressListener progressListener) throws IOException {
        // Returns true only when the copy fallback handled a file and copyFile reported
        // cancellation. Every other outcome returns false or throws.
        if (src == null) {
            throw new NullPointerException("Source file must not be null");
        }
        if (dest == null) {
            throw new NullPointerException("Destination file must not be null");
        }
        boolean copied = false;
        gDebug.event("Move file,  " + src.getAbsolutePath() + " -> " + dest.getAbsolutePath());
        if (!src.exists()) {
            throw new FileNotFoundException(src.getAbsolutePath() + " doesn't exist");
        }
        // Unlike copyFile's overwrite option, a move never replaces an existing destination.
        if (dest.exists()) {
            throw new IOException("Dest file already exists, path: " + dest.getAbsolutePath());
        }
        if (src.getCanonicalPath().equals(dest.getCanonicalPath())) {
            throw new IOException("Src and dest are the same, src: " + src.getAbsolutePath()
                    + ", dest: " + dest.getAbsolutePath());
        }
        File dirFile = dest.getParentFile();
        if (dirFile != null) {
            if (!dirFile.exists()) {
                if (!dirFile.mkdirs()) {
                    throw new IOException("Fail to create directory, path: " + dirFile.getAbsolutePath());
                }
            }
        }

        // This also rejects a destination with no parent path, which the block above lets through.
        if (!FileUtils.ensureParentDirectoryOfFile(dest)) {
            throw new IOException("Failed to ensure the parent directory of the file:" + dest);
        }

        // A plain rename is tried first. The copy fallback below runs only when that fails and the
        // caller allows it.
        if (!FileUtils.renameTo(src, dest)) {
            gDebug.d("Rename in normal way failed.");
            if (copyAndDelIfRenameFailed) {
                gDebug.d("Copy file");
                copied = true;
                if (src.isFile()) {
                    // preserveLastModified is always on for moved files. A cancelled copy returns
                    // true at once and leaves the source untouched.
                    if (copyFile(src, dest, true, progressListener)) {
                        return copied;
                    }
                } else {
                    // A folder is copied in full and checked to be a directory before the source
                    // tree is deleted.
                    copyFolder(src, dest, true);
                    if (!ensureDirectory(dest)) {
                        throw new IOException("Fail to create directory, path: " + dest.getAbsolutePath());
                    }
                }
                // Both a finished file copy and a folder copy reach this point, so the source is
                // removed whichever kind it was.
                deleteRecursively(src);
            }
        }

        // When the rename failed and copying wasn't allowed, the missing destination turns into
        // this error.
        if (!dest.exists()) {
            throw new IOException("Rename " + src.getAbsolutePath() + " to " + dest.getAbsolutePath() + " failed.");
        }

        // Runs only if the copy fallback was used and the source still exists as a file at this
        // point.
        if (copied && src.isFile()) {
            if (FileUtils.contentEqualsRoughly(src, dest)) {
                gDebug.d("Delete source file:" + src);
                FileUtils.delete(src);
            }
        }

        return false;
    }

    public static long getFileCountOfFolder(File folder) {
        // Missing paths and plain files log a warning and count as zero.
        if (!folder.exists() || !folder.isDirectory()) {
            gDebug.w(folder.getAbsolutePath() + " doesn't exist.");
            return 0;
        }
        return countFileCount(folder);
    }

    /**
     * Counts regular files at every depth; directories themselves are not counted, and unreadable
     * ones add zero.
     */
    private static long countFileCount(File folder) {

        File files[] = folder.listFiles();
        if (files == null) {
            return 0;
        }

        long count = 0;
        for (File file : files) {
            count += (file.isFile() ? 1 : countFileCount(file));
        }
        return count;
    }

    public static long getFileCountOfFolderWithoutSuffix(File folder, String suffix) {
        if (!folder.exists() || !folder.isDirectory()) {
            gDebug.w(folder.getAbsolutePath() + " doesn't exist.");
            return 0;
        }
        return countFileCountWithoutSuffix(folder, suffix);
    }

    /**
     * A file whose name ends with suffix goes to the recursive branch. listFiles returns null for
     * it, so it adds zero. Example: a.txt, b.tmp and sub/c.txt with ".tmp" count 2.
     */
    private static long countFileCountWithoutSuffix(File folder, String suffix) {

        File files[] = folder.listFiles();
        if (files == null) {
            return 0;
        }

        long count = 0;
        for (File file : files) {
            count += (file.isFile() && !(file.getName().endsWith(suffix)) ? 1 : countFileCountWithoutSuffix(file, suffix));
        }
        return count;
    }

    @Nullable
    public static List<File> getFilesOfFolderWithoutSuffix(File folder, String suffix) {
        if (!folder.exists() || !folder.isDirectory()) {
            gDebug.w(folder.getAbsolutePath() + " doesn't exist.");
            return null;
        }
        return getFilesWithoutSuffix(folder, suffix);
    }

    /**
     * @param folder
     * @param suffix
     * @return folder内部的非Suffix文件集合
     */
    @Nullable
    private static List<File> getFilesWithoutSuffix(File folder, String suffix) {
        // As in the counting version, a suffixed file is passed to the recursive call, returns
        // null there, and is skipped by the null check below.
        File files[] = folder.listFiles();
        if (files == null) {
            return null;
        }

        List<File> resultList = new ArrayList<>();

        for (File file : files) {
            if (file.isFile() && !(file.getName().endsWith(suffix))) {
                resultList.add(file);
            } else {
                List<File> fileList = getFilesWithoutSuffix(file, suffix);
                if (fileList != null && fileList.size() > 0) {
                    resultList.addAll(fileList);
                }
            }
        }


        return resultList;
    }

    public static boolean isPrimaryStorageAvailable() {
        // True only for MEDIA_MOUNTED, meaning mounted with read and write access; a read-only
        // mount returns false.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Sizes are in bytes. Both stay 0 when the path does not exist.
     */
    public static class StorageInfo {
        public String path;
        public long availableSize;
        public long totalSize;
    }

    @SuppressLint("NewApi")
    public static StorageInfo getStorageInfo(String path) {
        StorageInfo storage = new StorageInfo();
        storage.path = path;
        if (!new File(path).exists()) {
            return storage;
        }

        File pathObj = new File(path);
        storage.availableSize = pathObj.getUsableSpace();
        storage.totalSize = pathObj.getTotalSpace();

        return storage;
    }

    /**
     * 去除字符串中的非法字符
     *
     * @param fileName
     * @return
     */
    public static String removeIllegalChar(String fileName) {
        // Unlike replaceInvalidChar, matching characters are dropped rather than replaced, and
        // newline is also removed. Null passes through as null.
        if (null == fileName) {
            return null;
        }

        return fileName.replaceAll("[\\\\/:*\n?\"<>|]", "");
    }

    public static String normalizeFileName(String fileName) {
        // fileName must not be null, because the null result of removeIllegalChar would fail at
        // lastIndexOf.
        String name = removeIllegalChar(fileName);

        int idx = name.lastIndexOf(".");
        String ext;
        // The extension is kept apart only for long names (more than 50 characters) whose last dot
        // falls within the final 7 characters. For example, a 60-character "...x.mp4" keeps ".mp4"
        // and gets its base cut to 50 characters. The lengths and the index are all measured on
        // the cleaned name.
        if (name.length() > 50 && idx > name.length() - 8) {
            ext = name.substring(idx);
            name = name.substring(0, idx);
        } else {
            ext = "";
        }
        // When no extension was kept apart, long names are cut to 50 characters. Example: a
        // 70-character name whose last dot is 10 characters from the end loses its extension.
        String shortName = name.length() > 50 ? name.substring(0, 50) : name;
        return shortName + ext;
    }

    public static long getVideoDuration(Context context, Uri uri) {
        // Returns the duration metadata in milliseconds, or 0 when the source can't be opened, the
        // key is missing, or the value isn't a number.
        MediaMetadataRetriever retriever = null;
        long duration = 0;
        try {
            retriever = new MediaMetadataRetriever();
            retriever.setDataSource(context, uri);
            String dua = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (dua != null) {
                try {
                    duration = Long.parseLong(dua);
                } catch (NumberFormatException e) {
                    gDebug.e("duration format error", e);
                }
            }
        } catch (Exception ex) {
            gDebug.e("retrieve duration error", ex);
        } finally {
            // release runs in finally so the native retriever is freed even after an error; a
            // failure while releasing is only logged.
            try {
                if (retriever != null) {
                    retriever.release();
                }
            } catch (IOException e) {
                gDebug.e("close retrieve error", e);
            }
        }
        return duration;
    }

    public static String removeExtension(String filename) {
        // Cuts at the last dot wherever it is, so ".nomedia" becomes "" and "a.b/c" becomes "a".
        if (filename == null) return null;
        int index = filename.lastIndexOf('.');
        if (index == -1) return filename;
        return filename.substring(0, index);
    }

    /**
     * Compare the contents of two files to determine if they are equal or not.
     *
     * @param file1
     * @param file2
     * @return
     * @throws IOException
     */
    private static boolean contentEquals(File file1, File file2) throws IOException {
        // precheck4ContentEquals settles differing lengths (0) and the same file (1); only -1
        // leads to the byte-by-byte stream comparison.
        int ret = precheck4ContentEquals(file1, file2);
        if (ret >= 0) {
            return ret != 0;
        }

        InputStream input1 = null;
        InputStream input2 = null;
        try {
            input1 = new FileInputStream(file1);
            input2 = new FileInputStream(file2);
            return IOUtils.contentEquals(input1, input2);
        } finally {
            IOUtils.closeQuietly(input1);
            IOUtils.closeQuietly(input2);
        }
    }

    private static boolean contentEquals(File file1, File file2, long offset, int length) throws IOException {
        // A range past the end of either file returns false instead of throwing. For the second
        // file the mismatch is also sent to crash reporting.
        if (offset + length > file1.length()) {
            gDebug.e("offset + length is large than the length of file1:" + file1.getAbsolutePath() + ", offset: " + offset + ", length: " + length + ", file1 length: " + file1.length());
            return false;
        }
        if (offset + length > file2.length()) {
            String msg = "offset + length is large than the length of file2:" + file2.getAbsolutePath() + ", offset: " + offset + ", length: " + length + ", file2 length: " + file2.length();
            gDebug.e(msg);
            ThinkCrashlytics.getInstance().logException(new IllegalArgumentException(msg));
            return false;
        }
        RandomAccessFile raf1 = null, raf2 = null;
        try {
            raf1 = new RandomAccessFile(file1, "r");
            raf2 = new RandomAccessFile(file2, "r");

            byte[] buffer1 = new byte[length];
            byte[] buffer2 = new byte[length];

            // Both files are read from the same offset; a zero offset skips the seek.
            if (offset > 0) {
                raf1.seek(offset);
                raf2.seek(offset);
            }
            // One read per file; the buffers are compared only after both reads.
            raf1.read(buffer1);
            raf2.read(buffer2);
            return bytesEqual(buffer1, buffer2);
        } finally {
            if (raf1 != null) {
                raf1.close();
            }
            if (raf2 != null) {
                raf2.close();
            }
        }
    }

    /**
     * @param file1
     * @param file2
     * @return
     * @throws IOException
     */
    public static boolean contentEqualsRoughly(File file1, File file2) throws IOException {
        // A quick equality check: equal length plus three 10-byte samples. Differences outside
        // those 30 bytes go unnoticed.
        gDebug.d("contentEqualsRoughly, file 1: " + file1 + ", file2:" + file2);
        int ret = precheck4ContentEquals(file1, file2);
        if (ret >= 0) {
            return ret != 0;
        }

        // Repeats the length test already done in the precheck.
        if (file1.length() != file2.length()) {
            gDebug.d("length not equal, file1:" + file1.length() + ", file2:" + file2.length());
            return false;
        }

        // Files under 50 bytes are compared in full, which also keeps the three samples inside the
        // file.
        if (file1.length() < 50) {
            return contentEquals(file1, file2);
        }

        // Equal in length
        // Compare 10 bytes at 3 places in the two files
        // head
        if (!contentEquals(file1, file2, 0, 10)) {
            return false;
        }
        // end
        if (!contentEquals(file1, file2, file1.length() - 10, 10)) {
            return false;
        }
        // middle
        if (!contentEquals(file1, file2, file1.length() / 2 - 5, 10)) {
            return false;
        }

        return true;
    }

    private static int precheck4ContentEquals(File file1, File file2) throws IOException {
        // Returns 0 for "not equal", 1 for "equal" and -1 for "compare the bytes". It throws for
        // null, missing or directory arguments, so callers never compare such inputs.
        if (file1 == null) {
            throw new NullPointerException("File1 must not be null");
        }
        if (file2 == null) {
            throw new NullPointerException("File2 must not be null");
        }
        if (!file1.exists()) {
            throw new FileNotFoundException(file1 + " is not found");
        }
        if (!file2.exists()) {
            throw new FileNotFoundException(file2 + " is not found");
        }
        if (file1.isDirectory() || file2.isDirectory()) {
            throw new IOException("Can't compare directories, only files");
        }
        if (file1.length() != file2.length()) {
            // quick return false, because the contents will be not equal
            // if the two files have different sizes
            gDebug.d("length not equal, file1:" + file1.length() + ", file2:" + file2.length());
            return 0;
        }
        // Lengths are checked first, so two names for one file are recognized only after that
        // cheap test has passed.
        if (file1.getCanonicalFile().equals(file2.getCanonicalFile())) {
            // same file
            return 1;
        }

        return -1;
    }

    public static boolean bytesEqual(byte[] b1, byte[] b2) {
        // The same array or both null gives true. One null, differing lengths, or any differing
        // byte gives false, matching Arrays.equals for byte arrays.
        if (b1 == b2) {
            return true;
        }

        if (b1 == null || b2 == null) {
            return false;
        }

        if (b1.length != b2.length) {
            return false;
        }

        for (int i = 0; i < b1.length; i++) {
            if (b1[i] != b2[i]) {
                return false;
            }
        }

        return true;
    }

    public static boolean isFileUri(@NonNull Uri uri) {
        // A relative Uri has a null scheme and gives false; the scheme match ignores case.
        String scheme = uri.getScheme();
        return scheme != null && scheme.equalsIgnoreCase("file");
    }

    /**
     * Checks whether a given file is a symbolic link.
     * @param file The file to check
     * @return true if the file is a symbolic link
     * @throws IOException if an IO error occurs while checking the file
     */
    public static boolean isSymlink(File file) throws IOException {
        if (file == null)
            throw new NullPointerException("File must not be null");

        // The parent is canonicalized first so that links among the directories on the path don't
        // count. Only a link at the last name makes the canonical and absolute forms differ.
        // Example: if /a links to /b, a plain /a/c becomes /b/c, matches, and gives false.
        if (file.getParent() != null) {
            // to resolve symlinks on directories in the path
            File fileInCanonicalDir = null;
            File parentFile = file.getParentFile();
            File canonicalDir = parentFile.getCanonicalFile();
            fileInCanonicalDir = new File(canonicalDir, file.getName());
            file = fileInCanonicalDir;
        }
        return !file.getCanonicalFile().equals(file.getAbsoluteFile());
    }

    public static byte[] getBytes(File file, long offset, int length) throws IOException {
        RandomAccessFile raf = null;
        try {
            // Reads length bytes at offset with a single read. Bytes past the end of the file, or
            // not returned by that read, stay zero.
            raf = new RandomAccessFile(file, "r");
            byte[] buffer = new byte[length];
            raf.seek(offset);
            raf.read(buffer);
            return buffer;
        } finally {
            IOUtils.closeQuietly(raf);
        }
    }

    public static void append(File file, byte[] bytes) throws IOException {
        RandomAccessFile raf = null;
        try {
            // The "rws" mode syncs the appended bytes and metadata on each write. The seek to the
            // current length places them at the end.
            raf = new RandomAccessFile(file, "rws");
            raf.seek(file.length());
            raf.write(bytes);
        } finally {
            IOUtils.closeQuietly(raf);
        }
    }

    public static byte[] append(File file, byte[] bytes, int finalLength) throws IOException {
        // bytes is right-aligned in a zero-filled array of finalLength before appending. Example:
        // finalLength 8 and {1,2,3} write {0,0,0,0,0,1,2,3}, and that padded array is returned.
        byte[] dest = new byte[finalLength];
        if (bytes.length > finalLength) {
            throw new IllegalArgumentException("The length of bytes must be less than " + finalLength);
        }
        System.arraycopy(bytes, 0, dest, finalLength - bytes.length, bytes.length);
        append(file, dest);
        return dest;
    }

    public static void truncate(File file, long newLength) throws IOException {
        // Only shrinks or keeps the length; equal lengths are allowed, and a larger value throws.
        if (file.length() < newLength) {
            throw new IllegalArgumentException("New length " + newLength + " is invalid, it must be less than file length " + file.length());
        }
        RandomAccessFile raf = null;
        try {
            raf = new RandomAccessFile(file, "rws");
            raf.setLength(newLength);
        } finally {
            IOUtils.closeQuietly(raf);
        }
    }

    public static void overwrite(File file, byte[] bytes, int offset) throws IOException {
        RandomAccessFile raf = null;
        FileChannel channel = null;

        try {
            raf = new RandomAccessFile(file, "rws");
            channel = raf.getChannel();
            // Maps exactly the target range read-write. Per FileChannel.map, a range reaching past
            // the end grows the file to cover it.
            MappedByteBuffer buffer = channel.map(FileChannel.MapMode.READ_WRITE, offset, bytes.length);

            for (int j = 0; j < bytes.length; ++j) {
                // Absolute puts leave the buffer position unchanged, so bytes[j] lands at file
                // offset offset + j.
                buffer.put(j, bytes[j]);
            }

            try {
                // force writes the mapped changes to storage; an AssertionError from it is
                // rethrown as IOException.
                buffer.force();
            } catch (final AssertionError e) {
                throw new IOException(e);
            }

            buffer.clear();
        } finally {
            // Closing the RandomAccessFile also closes its channel, so the second close has
            // nothing left to do.
            IOUtils.closeQuietly(raf);
            IOUtils.closeQuietly(channel);
        }
    }

    public static void join(File file, byte[] prefix, byte[] suffix) throws IOException {
        FileOutputStream fos = null;
        try {
            // Replaces the file's content with prefix followed by suffix. Nothing is synced to
            // storage, and both arrays must be non-null.
            fos = new FileOutputStream(file, false);//truncate old data
            fos.write(prefix);
            fos.write(suffix);
        } finally {
            if (fos != null) {
                fos.close();
            }
        }
    }

    /**
     * Save bytes to file
     *
     * @param file
     * @param data
     * @throws IOException
     */
    public static void save(File file, byte[] data) throws IOException {
        FileOutputStream fos = null;
        try {
            // Truncates and writes data in one call, with no sync, unlike writeToFile.
            fos = new FileOutputStream(file, false);//truncate old data
            fos.write(data);
        } finally {
            if (fos != null) {
                fos.close();
            }
        }
    }

    private static String cleanFileName(String fileName) {
        // Walks by code point so surrogate pairs are copied whole. Every code point found in the
        // sorted ILLEGAL_CHARS is dropped, and a null name throws.
        StringBuilder cleanName = new StringBuilder();
        for (int i = 0, len = fileName.length(); i < len; ) {
            int codePoint = fileName.codePointAt(i);
            if (Arrays.binarySearch(ILLEGAL_CHARS, codePoint) < 0) {
                cleanName.appendCodePoint(codePoint);
            }
            i += Character.charCount(codePoint);
        }
        return cleanName.toString();
    }

    public static long getFileSize(File file) {
        // Sums the lengths of all regular files at every depth; the size of directory entries
        // themselves is not included. Null gives 0, and so does a missing file, through
        // File.length.
        long size = 0;
        if (file == null) {
            return 0;
        }
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File child : files) {
                    // Subdirectories recurse; anything else adds File.length.
                    size += child.isDirectory() ? getFileSize(child) : child.length();
                }
            }
            return size;
        }
        return file.length();
    }

    public static void createNoMediaFlagFile(File folder) {
        // The ".nomedia" marker tells Android's media scanner to skip the folder. A missing folder
        // is only logged, and an existing marker is left as it is.
        if (!folder.exists()) {
            gDebug.e("Fail to create nomedia fie");
            return;
        }
        try {
            new File(folder, ".nomedia").createNewFile();
        } catch (IOException e) {
            gDebug.e(e);
        }
    }

    public static String getExtensionFromMimeType(String mimeType) {
        if (mimeType == null) {
            return null;
        }
        // Returns an extension with its leading dot. Unknown image subtypes fall back to ".jpg",
        // and video types accepted by MimeTypeUtils.isVideo fall back to ".mp4". Every other type
        // gives null.
        if (mimeType.startsWith("image/")) {
            if (mimeType.endsWith("/jpeg")) {
                return ".jpg";
            } else if (mimeType.equals("image/png")) {
                return ".png";
            } else if (mimeType.equals("image/gif")) {
                return ".gif";
            } else if (mimeType.equals("image/webp")) {
                return ".webp";
            } else {
                return ".jpg";
            }
        } else if (MimeTypeUtils.isVideo(mimeType)) {
            if (mimeType.equals("video/mp4")) {
                return ".mp4";
            } else if (mimeType.equals("video/rmvb")) {
                return ".rmvb";
            } else if (mimeType.equals("video/flv")) {
                return ".flv";
            } else if (mimeType.equals("video/quicktime")) {
                return ".mov";
            } else {
                return ".mp4";
            }
        }
        return null;
    }

    /**
     * Get file name or the index part from the URL.
     * e.g. Return "face.jpg" for URL "http://www.host.example/face.jpg"
     *
     * @param downloadUrl
     * @return the file name or link index
     */
    public static String getFileNameFromUrl(String downloadUrl, String mimeType, String contentDisposition) {
        // The whole contentDisposition value, with illegal characters removed, is used as the base
        // name. With a MIME type that maps to an extension, that result is returned at once.
        if (contentDisposition != null) {
            contentDisposition = cleanFileName(contentDisposition);
            if (mimeType != null) {
                String ext = getExtensionFromMimeType(mimeType);
                if (ext != null) {
                    return contentDisposition + ext;
                }
            }
        }
        String fileName = getFileNameFromUrl(downloadUrl);
        // The fallback base is the cleaned contentDisposition, or else the current time in
        // milliseconds.
        String temp = contentDisposition != null ? contentDisposition : System.currentTimeMillis() + "";
        if (mimeType != null) {
            if (mimeType.startsWith("image/") && (fileName == null || !isImageByFileName(fileName))) {
                String innerUrl = null;
                try {
                    // The inner "url" query parameter is tried when the outer URL's name doesn't
                    // look like an image. Uri.getQueryParameter throws
                    // UnsupportedOperationException for opaque URIs.
                    Uri uri = Uri.parse(downloadUrl);
                    innerUrl = uri.getQueryParameter("url");
                } catch (UnsupportedOperationException e) {
                	gDebug.e(e);
                }
                if (innerUrl != null) {
                    fileName = getFileNameFromUrl(innerUrl);
                }
                if (fileName == null || !isImageByFileName(fileName)) {
                    fileName = temp + getExtensionFromMimeType(mimeType);
                }

            } else if (MimeTypeUtils.isVideo(mimeType) && (fileName == null || !isVideoByFileName(fileName))) {
                String innerUrl = null;
                try {
                    Uri uri = Uri.parse(downloadUrl);
                    innerUrl = uri.getQueryParameter("url");
                } catch (UnsupportedOperationException e) {
                	gDebug.e(e);
                }
                if (innerUrl != null) {
                    fileName = getFileNameFromUrl(innerUrl);
                }
                if (fileName == null || !isVideoByFileName(fileName)) {
                    fileName = temp + getExtensionFromMimeType(mimeType);
                }
            } else if (mimeType.equals("application/vnd.android.package-archive")) {
                // The package-archive type makes sure the name ends in ".apk", ignoring case.
                // Other MIME types keep the URL name unchanged.
                if (fileName == null) {
                    fileName = temp + ".apk";
                }
                if (!fileName.toLowerCase(Locale.ROOT).endsWith(".apk")) {
                    fileName += ".apk";
                }
            }
        }
        return fileName;
    }

    public static String getFileNameFromUrl(String downloadUrl) {
        // The query is stripped only when "?" is not the first character.
        int index = downloadUrl.indexOf("?");
        if (index > 0) {
            downloadUrl = downloadUrl.substring(0, index);
        }
        index = downloadUrl.lastIndexOf("/");
        // Without a slash, or with a trailing one, there is no last segment, and the current time
        // in milliseconds is used instead.
        if (index >= 0 && index < downloadUrl.length() - 1) {
            downloadUrl = downloadUrl.substring(index + 1);
            try {
                // URLDecoder also turns "+" into a space. Example: ".../dir/file+1%20a.jpg?x=1"
                // becomes "file 1 a.jpg".
                downloadUrl = URLDecoder.decode(downloadUrl, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                // A malformed percent escape ends up in the IllegalArgumentException branch and
                // also falls back to the timestamp.
                return System.currentTimeMillis() + "";
            } catch (IllegalArgumentException e) {
                return System.currentTimeMillis() + "";
            }

            // Cut the ".com!filePath" from the file name
            String strHead = downloadUrl;
            int indexStart = downloadUrl.indexOf(".");
            int indexEnd = downloadUrl.indexOf("!");
            // Example: "a.com!b.jpg" is cut to "a.com". The cut happens only when a dot comes
            // before the first "!".
            if (indexStart > 0 && indexEnd > 0 && indexStart < indexEnd) {
                strHead = downloadUrl.substring(0, indexEnd);
            }
            // Replace the invalid char with "_" in the file name
            strHead = replaceInvalidChar(strHead, "_");
            downloadUrl = strHead;
            return downloadUrl;
        } else {
            // 如果按最后一个 / 没有读到文件名，按当前时间
            return System.currentTimeMillis() + "";
        }
    }

    /**
     * 验证文件存在并且是否可读
     */
    public static boolean isFileReadable(String filePath) {
        // Opens the path and reads one character; any exception, including a missing file, gives
        // false. An empty file returns true, because read then gives -1 without throwing.
        try (Reader reader = new FileReader(filePath)) {
            //noinspection ResultOfMethodCallIgnored
            reader.read();
            return true;
        } catch (Exception ignore) {
            return false;
        }
    }
}
