/*
 * Static file helpers for an Android app: reading bytes, deleting, moving and copying single files
 * or directory trees with checks, roughly comparing file contents, and building file names from
 * URLs and MIME types. moveFile first tries a plain rename through renameOrCopy and, when allowed,
 * falls back to copyFile or copyDirectory followed by deleteRecursively on the source. copyFile
 * checks free space through getStorageInfo, streams in 8 KB chunks while reporting to an optional
 * ProgressListener, syncs to disk, then verifies the result with contentEqualsRoughly, which
 * builds on compareFileContent and partialContentEquals. generateFileName strips characters listed
 * in INVALID_FILENAME_CHARS and then relies on getFileNameFromUrl, getExtensionForMimeType and the
 * extension sets.
 */
package app.util2;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.annotation.SuppressLint;

import androidx.annotation.Nullable;

import com.welvelix.common.ThinkCrashlytics;
import app.logging.Logger2;
import app.core2.ProgressListener;


import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.channels.ClosedByInterruptException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class FileUtils {
    public static final Logger2 LOG = new Logger2("FileUtils");
    /**
     * Holds control code points 0 to 31 plus the listed punctuation; generateFileName looks each
     * code point up with Arrays.binarySearch, which only works on an ascending array, hence the
     * sort below.
     */
    public static final int[] INVALID_FILENAME_CHARS = new int[] {'"', '<', '>', '|', 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13,
            14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31, ':', '*', '?', '\\', '/'};

    static {
        // Runs once at class initialisation, before any lookup can happen, so the literal above
        // can list characters in any order.
        Arrays.sort(INVALID_FILENAME_CHARS);
    }

    /**
     * Plain holder filled by getStorageInfo; both fields stay 0 when the queried path does not
     * exist.
     */
    public static final class StorageInfo {
        public long usableSpace;
        public long totalSpace;
    }

    /**
     * Allocates file.length() bytes (cast to int) and fills them with one read call; an
     * IOException is logged and yields null, and the stream is closed on every path.
     */
    public static byte[] readFileBytes(File file) {
        FileInputStream inputStream = null;
        try {
            byte[] data = new byte[(int) file.length()];
            inputStream = new FileInputStream(file);
            inputStream.read(data);
            return data;
        } catch (IOException e) {
            LOG.d(null, e);
        } finally {
            IoUtils.closeQuietly(inputStream);
        }
        return null;
    }

    /**
     * A missing file counts as success, so callers can treat "already gone" the same as "deleted";
     * otherwise File.delete decides the result.
     */
    public static boolean deleteIfExists(File file) {
        if (!file.exists()) {
            return true;
        }

        boolean delete = file.delete();
        return delete;
    }

    /**
     * Never overwrites: an existing dest returns false at once. Only when File.renameTo fails and
     * the flag is set does it copy without preserving time and then delete src; moveFile passes
     * false, so there this is a plain rename.
     */
    public static boolean renameOrCopy(File src, File dest, boolean deleteIfMoveFail) {
        Logger2 log = LOG;
        if (dest.exists()) {
            return false;
        }

        boolean res = src.renameTo(dest);
        if (!res && deleteIfMoveFail) {
            try {
                copyFile(src, dest, false, null);
                // If the source cannot be removed, the fresh copy is deleted too so the file is
                // not left in two places, and the result stays false.
                if (!deleteIfExists(src)) {
                    log.d("Failed to delete the src file", null);
                    deleteIfExists(dest);
                } else {
                    res = true;
                }
            } catch (IOException e3) {
                log.d("Failed to copy from " + src + " to " + dest, e3);
            }
        }

        return res;
    }

    /**
     * Throws unless src exists, dest does not, and the two are different files; on success src is
     * gone and dest holds the data.
     */
    public static void moveFile(File src, File dest, boolean copyIfRenameFails) throws IOException {
        Logger2 log = LOG;

        log.i("event: " + "Move file,  " + src.getAbsolutePath() + " -> " + dest.getAbsolutePath());

        if (!src.exists()) {
            throw new FileNotFoundException(src.getAbsolutePath() + " doesn't exist");
        }

        if (dest.exists()) {
            throw new IOException("Dest file already exists, path: " + dest.getAbsolutePath());
        }

        // Canonical paths resolve ".." and symbolic links, so two spellings of the same file are
        // caught before anything is renamed or copied.
        if (src.getCanonicalPath().equals(dest.getCanonicalPath())) {
            throw new IOException("Src and dest are the same, src: " + src.getAbsolutePath()
                    + ", dest: " + dest.getAbsolutePath());
        }

        File destParent = dest.getParentFile();
        if (destParent != null && !destParent.exists()) {
            if (!destParent.mkdirs()) {
                throw new IOException("Fail to create directory, path: " + destParent.getAbsolutePath());
            }
        }

        // Also fails for a dest with no parent path, such as new File("a.txt"), because
        // ensureParentDirectory returns false when getParentFile is null.
        if (!ensureParentDirectory(dest)) {
            throw new IOException("Failed to ensure the parent directory of the file:" + dest);
        }

        boolean deleteIfCopySuccess = false;
        // Rename is tried first; a copy only follows when copyIfRenameFails is true.
        if (!renameOrCopy(src, dest,false)) {
            log.debug("Rename in normal way failed.");
            if (copyIfRenameFails) {
                log.debug("Copy file");

                if (src.isFile()) {
                    // A true result means the copy was cancelled
                    if (copyFile(src, dest, true, null)) {
                        return;
                    }
                } else {
                    copyDirectory(src, dest);
                    // Confirms dest ended up as a directory after the recursive copy.
                    if (!ensureDirectory(dest)) {
                        throw new IOException("Fail to create directory, path: " + dest.getAbsolutePath());
                    }
                }

                // Marks that a copy, not a rename, produced dest, which gates the final source
                // clean-up below.
                deleteIfCopySuccess = true;

                // Remove the source once it has been copied
                deleteRecursively(src);
            }

        }

        // Catches the case where the rename failed and copying was not allowed: dest is still
        // missing, so the move is reported as failed.
        if (!dest.exists()) {
            throw new IOException("Rename " + src.getAbsolutePath()
                    + " to " + dest.getAbsolutePath() + " failed.");
        }

        // deleteRecursively has already run by this point, so this only deletes src if that call
        // left it behind as a file and the contents still match.
        if (deleteIfCopySuccess && src.isFile() && contentEqualsRoughly(src, dest)) {
            log.debug("Delete source file:" + src);
            deleteIfExists(src);
        }
    }

    /**
     * Returns true only when the listener cancelled the copy, false when the copy finished and was
     * verified; every other failure throws, and any partial dest is deleted.
     */
    public static boolean copyFile(File from, File to, boolean preserveTime, ProgressListener progressListener)
            throws IOException {
        Logger2 log = FileUtils.LOG;
        log.getClass();
        log.i("event: " + "==> Copy : " + from.toString() + " -> " + to.toString());

        if (!from.exists()) {
            throw new FileNotFoundException(from.getAbsolutePath() + " doesn't exist");
        }

        if (from.isDirectory()) {
            throw new IOException("Source '" + from + "' exists but is a directory");
        } else if (from.getCanonicalPath().equals(to.getCanonicalPath())) {
            throw new IOException("Source '" + from + "' and destination '" + to + "' are the same");
        } else if (to.getParentFile() != null && !to.getParentFile().exists() && !to.getParentFile().mkdirs()) {
            throw new IOException("Destination '" + to + "' directory cannot be created");
        } else {
            StorageInfo storageInfo = getStorageInfo(to.getParent());
            if (storageInfo.usableSpace < from.length()) {
                throw new IOException("No enough space for " + to.getParent()
                        + ", its available size is: " + storageInfo.usableSpace);
            }

            // An existing destination is always an error; this method never overwrites.
            if (to.exists()) {
                if (to.isDirectory()) {
                    throw new IOException("Destination '" + to + "' exists and is a directory.");
                } else {
                    throw new IOException("Destination '" + to + "' exists.");
                }
            } else if (!ensureParentDirectory(to)) {
                throw new IOException("Failed to ensure the parent directory of the file:" + to);
            } else {
                log.debug("Copy, " + from.getAbsolutePath() + " -> " + to.getAbsolutePath());
            }
        }

        // Checked again right before the output stream is opened, since opening it would truncate
        // an existing file.
        if (to.exists()) {
            throw new IOException("Destination '" + to + "' exists.");
        } else {
            FileInputStream input = null;
            FileOutputStream output = null;
            // The total is taken once up front and passed as the second argument of every progress
            // callback.
            long totalSize = from.length();
            boolean cancelled;

            try {
                input = new FileInputStream(from);
                output = new FileOutputStream(to);
                byte[] buffer = new byte[8192];
                long totalBytes = 0L;

                int bytesRead;
                // Reads up to 8192 bytes per pass; cancellation is checked after each read and
                // before writing, and on cancel the partial dest is deleted and the loop exits
                // with cancelled set.
                for(cancelled = false; -1 != (bytesRead = input.read(buffer)); ) {
                    totalBytes += (long)bytesRead;
                    if (progressListener != null && progressListener.isCancelled()) {
                        cancelled = true;
                        if (to.exists()) {
                            deleteIfExists(to);
                        }

                        log.i("Copy is cancelled.");
                        break;
                    }

                    try {
                        output.write(buffer, 0, bytesRead);
                    } catch (ClosedByInterruptException interruptException) {
                        log.i("Cancel copy by interrupt");
                        if (to.exists()) {
                            deleteIfExists(to);
                        }
                    } catch (IllegalArgumentException illegalArgumentException) {
                        if (to.exists()) {
                            deleteIfExists(to);
                        }
                        throw new IOException(illegalArgumentException);
                    }

                    // Reports running totals; a 20000-byte file gives calls with 8192, 16384 and
                    // 20000.
                    if (progressListener != null && !progressListener.isCancelled()) {
                        progressListener.onProgress(totalBytes, totalSize);
                    }
                }

                // Flush and fd sync push the bytes to storage before the contents are compared
                // below.
                output.flush();
                output.getFD().sync();
            } catch (Exception exception) {
                if (to.exists()) {
                    deleteIfExists(to);
                }
                throw exception;
            } finally {
                IoUtils.closeQuietly(output);
                IoUtils.closeQuietly(input);
            }

            if (cancelled) {
                return true;
            }

            // Verification after a completed copy; a mismatch deletes dest and throws rather than
            // leaving a bad copy behind.
            if (!contentEqualsRoughly(from, to)) {
                deleteIfExists(to);
                throw new IOException("targetFile is not content equal with srcFile");
            }

            if (!preserveTime) {
                return false;
            }

            long time = from.lastModified();
            // Only a positive source time is copied, and failing to set it is logged, not fatal.
            if (time > 0L && !to.setLastModified(time)) {
                log.d("Fail to set last modified time", null);
            }

            return false;
        }
    }

    /**
     * compareFileContent gives 0 for different lengths (false), 1 for the same file on disk (true)
     * and -1 for equal-length distinct files, which go on to a content check. Files of 50 bytes or
     * more are compared only in three 10-byte windows; a 1000-byte file checks bytes 0 to 9, 990
     * to 999 and 495 to 504.
     */
    public static boolean contentEqualsRoughly(File file, File file2) throws IOException {
        String msg = "contentEqualsRoughly, file 1: " + file + ", file2:" + file2;
        LOG.debug(msg);
        boolean result = true;

        int size = compareFileContent(file, file2);
        if (size < 0) {
            if (file.length() != file2.length()) {
                LOG.debug("length not equal, file1:" + file.length() + ", file2:" + file2.length());
                result = false;
            } else {
                if (file.length() >= 50) {
                    result = partialContentEquals(file, file2, 0L)
                            && partialContentEquals(file, file2, file.length() - 10)
                            && partialContentEquals(file, file2, file.length() / 2 - 5);
                } else {
                    size = compareFileContent(file, file2);
                    if (size < 0) {
                        FileInputStream is0 = null;
                        FileInputStream is1 = null;

                        try {
                            is0 = new FileInputStream(file);
                            is1 = new FileInputStream(file2);
                            InputStream in0 = new BufferedInputStream(is0);
                            InputStream in1 = new BufferedInputStream(is1);
                            // Advances both streams while their bytes match; the result stays true
                            // only if both reach end of stream together. Example: "abc" against
                            // "abd" differs at the third byte and gives false.
                            int currentByte = in0.read();
                            while (true) {
                                if (-1 != currentByte) {
                                    if (currentByte == in1.read()) {
                                        currentByte = in0.read();
                                        continue;
                                    }
                                } else if (in1.read() == -1) {
                                    break;
                                }
                                result = false;
                                break;
                            }
                        } finally {
                            IoUtils.closeQuietly(is0);
                            IoUtils.closeQuietly(is1);
                        }
                    } else {
                        result = size != 0;
                    }
                }
            }
        } else {
            result = size != 0;
        }

        return result;
    }

    /**
     * Never reads content: throws for a missing file or any directory, returns 0 for different
     * lengths, 1 when both resolve to the same canonical file, and -1 for equal-length distinct
     * files.
     */
    public static int compareFileContent(File file, File file2) throws IOException {
        if (!file.exists()) {
            throw new FileNotFoundException(file + " is not found");
        } else if (!file2.exists()) {
            throw new FileNotFoundException(file2 + " is not found");
        } else if (!file.isDirectory() && !file2.isDirectory()) {
            if (file.length() != file2.length()) {
                String msg = "length not equal, file1:" + file.length() + ", file2:" + file2.length();
                LOG.debug(msg);
                return 0;
            } else {
                return file.getCanonicalFile().equals(file2.getCanonicalFile()) ? 1 : -1;
            }
        } else {
            throw new IOException("Can't compare directories, only files");
        }
    }

    /**
     * Compares exactly 10 bytes starting at pos in both files and returns false when that window
     * runs past the end of either one. Example: with 30-byte files, pos 25 needs bytes up to 35
     * and returns false; the second-file case is also reported to the crash-reporting singleton.
     */
    public static boolean partialContentEquals(File file, File file2, long pos) throws IOException {
        int partLen = 10;
        Logger2 log = LOG;
        long length1 = file.length();

        if (pos + partLen > length1) {
            String msg = "offset + length is large than the length of file1:" + file.getAbsolutePath()
                    + ", offset: " + pos + ", length: " + partLen + ", file1 length: " + file.length();
            log.d(msg, null);
            return false;
        } else if (pos + partLen > file2.length()) {
            String msg = "offset + length is large than the length of file2:" + file2.getAbsolutePath()
                    + ", offset: " + pos + ", length: " + partLen + ", file2 length: " + file2.length();
            log.d(msg, null);
            ThinkCrashlytics.getInstance().logException(new IllegalArgumentException(msg));
            return false;
        } else {
            boolean result;
            RandomAccessFile raf0 = null;
            RandomAccessFile raf1 = null;

            try {
                raf0 = new RandomAccessFile(file, "r");
                raf1 = new RandomAccessFile(file2, "r");
                byte[] bytes0 = new byte[partLen];
                byte[] bytes1 = new byte[partLen];
                // A fresh RandomAccessFile already starts at offset 0, so seeking is only needed
                // for a positive pos.
                if (pos > 0L) {
                    raf0.seek(pos);
                    raf1.seek(pos);
                }

                raf0.read(bytes0);
                raf1.read(bytes1);
                result = true;
                for (int i = 0; i < partLen; i++) {
                    if (bytes0[i] != bytes1[i]) {
                        result = false;
                        break;
                    }
                }
            } finally {
                if (raf0 != null) {
                    raf0.close();
                }
                if (raf1 != null) {
                    raf1.close();
                }
            }
            return result;
        }
    }

    /**
     * Does nothing if src is missing; a single file is copied with its time preserved, and a
     * directory is created at dest and filled recursively. Each child still goes through copyFile,
     * which throws when that child already exists at dest, so copying onto a tree with matching
     * names fails.
     */
    public static void copyDirectory(File src, File dest) throws IOException {
        if (src.exists()) {
            if (src.isFile()) {
                copyFile(src, dest, true, null);
            } else {
                if (!ensureDirectory(dest)) {
                    throw new IOException("Fail to create directory, path: " + dest.getAbsolutePath());
                }
                File[] files = src.listFiles();
                if (files != null && files.length > 0) {
                    for (File child : files) {
                        File newDest = new File(dest + "/" + child.getName());
                        if (child.isFile()) {
                            copyFile(child, newDest, true, null);
                        } else {
                            copyDirectory(child, newDest);
                        }
                    }
                }
            }
        }
    }

    /**
     * Deletes children depth first and stops at the first one that cannot be deleted, returning
     * false and leaving the rest in place; a missing file returns true.
     */
    public static boolean deleteRecursively(File file) {
        String msg = "==> deleteRecursively: " + file;
        Logger2 log = FileUtils.LOG;
        log.debug(msg);
        if (!file.exists()) {
            return true;
        } else {
            if (file.isDirectory()) {
                File[] files = file.listFiles();
                if (files != null) {
                    for (File file2 : files) {
                        if (file2.isFile()) {
                            if (!file2.delete()) {
                                log.d("Fail to delete file, path: " + file2.getAbsolutePath(), null);
                                return false;
                            }
                        } else if (!deleteRecursively(file2)) {
                            return false;
                        }
                    }
                }
            }

            // The directory itself is deleted last because File.delete fails on a directory that
            // still has entries.
            boolean result = file.delete();
            if (!result) {
                log.d("Fail to delete file, path: " + file.getAbsolutePath(), null);
            }

            return result;
        }
    }

    public static boolean ensureDirectory(File file) {
        // False for null, or when mkdirs cannot create the path, for example because a regular
        // file already sits there.
        return file != null && (file.isDirectory() || file.mkdirs());
    }

    /**
     * A downloaded file worth handing on: it exists as a regular file and is not empty.
     */
    public static boolean isValidFile(File file) {
        return file != null && file.isFile() && file.length() > 0;
    }

    /**
     * False for null or for a file with no parent path, so callers must pass a path that names a
     * directory.
     */
    public static boolean ensureParentDirectory(File file) {
        if (file == null) return false;

        File parent = file.getParentFile();
        if (parent == null) return false;

        if (parent.exists() && parent.isDirectory()) return true;

        return ensureDirectory(parent);
    }

    /**
     * Entries are lowercase without a dot; the lookup helpers lowercase their input before
     * checking.
     */
    public static final HashSet IMAGE_EXTENSIONS = new HashSet<>(Arrays.asList("jpg", "jpeg", "png", "bmp", "gif", "raw", "webp"));
    public static final HashSet VIDEO_EXTENSIONS = new HashSet<>(Arrays.asList("rm", "rmvb", "wmv", "mkv",
            "flv", "avi", "3g2", "3gp", "3gpp", "asx", "m4v", "mov", "mp4", "srt", "swf", "vob",
            "asf", "mpg", "m3u8"));
    public static final HashSet AUDIO_EXTENSIONS = new HashSet<>(Arrays.asList("ogg", "mp3", "wav", "wma", "gsm", "au", "amr"));
    private static final HashSet DOC_EXTENSIONS = new HashSet<>(Arrays.asList("txt", "doc", "docx", "pdf",
            "ppt", "pptx", "xls", "xlsx"));

    /**
     * Expects a bare extension: "JPG" becomes "jpg" and matches, while ".jpg" does not; null or
     * empty returns false.
     */
    public static boolean isImageExtension(String ext) {
        if (!TextUtils.isEmpty(ext)) {
            ext = ext.toLowerCase(Locale.getDefault());
            return IMAGE_EXTENSIONS.contains(ext);
        }

        return false;
    }

    /**
     * Same rules as isImageExtension: lowercased bare extension, false for null or empty.
     */
    public static boolean isVideoExtension(String ext) {
        if (!TextUtils.isEmpty(ext)) {
            ext = ext.toLowerCase(Locale.getDefault());
            return VIDEO_EXTENSIONS.contains(ext);
        }

        return false;
    }

    @SuppressLint("NewApi")
    public static StorageInfo getStorageInfo(String path) {
        StorageInfo info = new StorageInfo();
        if (!new File(path).exists()) {
            return info;
        }

        File file = new File(path);
        info.usableSpace = file.getUsableSpace();
        info.totalSpace = file.getTotalSpace();
        return info;
    }

    /**
     * A given fileName is cleaned of invalid code points and, if the MIME type maps to an
     * extension, returned at once: "clip:1" with "video/mp4" gives "clip1.mp4". Otherwise the name
     * comes from the URL; image and video types whose URL name lacks a matching extension retry
     * with the "url" query parameter, then fall back to fileName (or a timestamp) plus the MIME
     * extension.
     */
    public static String generateFileName(String srcUrl, String mimeType, String fileName) {
        if (fileName != null) {
            StringBuilder ob = new StringBuilder();

            // Walk the name code point by code point, dropping characters not allowed in file names
            for (int i = 0; i < fileName.length(); ) {
                int ichar = fileName.codePointAt(i);
                // A negative binarySearch result means the code point is not in the table, so it
                // is kept; Character.charCount below steps past both halves of a surrogate pair.
                if (Arrays.binarySearch(INVALID_FILENAME_CHARS, ichar) < 0) {
                    ob.appendCodePoint(ichar);
                }
                i += Character.charCount(ichar);
            }

            fileName = ob.toString();

            if (mimeType != null) {
                String ext = getExtensionForMimeType(mimeType);
                if (ext != null) {
                    return fileName + ext;
                }
            }
        }

        String name;

        name = getFileNameFromUrl(srcUrl);

        if (fileName == null) {
            // The current time in milliseconds serves as a base name when none was supplied.
            fileName = String.valueOf(System.currentTimeMillis());
        }

        if (mimeType != null) {
            if (mimeType.startsWith("image/")) {
                if (name == null || !isImageExtension(getFileExtension(name))) {
                    String newName = null;
                    try {
                        // Uri.getQueryParameter throws UnsupportedOperationException for
                        // non-hierarchical URIs such as "mailto:" ones, which is logged and leaves
                        // newName null.
                        newName = Uri.parse(srcUrl).getQueryParameter("url");
                    } catch (UnsupportedOperationException e) {
                        LOG.d(null, e);
                    }

                    if (newName != null) {
                        name = getFileNameFromUrl(newName);
                    }

                    if (name == null || !isImageExtension(getFileExtension(name))) {
                        return fileName + getExtensionForMimeType(mimeType);
                    }
                }
            }
            if (MimeTypes.isVideo(mimeType)) {
                if (name == null || !isVideoExtension(getFileExtension(name))) {
                    String newName = null;
                    try {
                        newName = Uri.parse(srcUrl).getQueryParameter("url");
                    } catch (UnsupportedOperationException e2) {
                        LOG.d(null, e2);
                    }

                    if (newName != null) {
                        name = getFileNameFromUrl(newName);
                    }

                    if (name == null || !isVideoExtension(getFileExtension(name))) {
                        return fileName + getExtensionForMimeType(mimeType);
                    }
                }
            }
            // Package archives always end in ".apk": a URL name "app" becomes "app.apk", while
            // "Game.APK" is kept as is because the check ignores case.
            if (mimeType.equals("application/vnd.android.package-archive")) {
                if (name == null) {
                    name = fileName + ".apk";
                }

                if (!name.toLowerCase(Locale.ROOT).endsWith(".apk")) {
                    name += ".apk";
                }
            }
        }

        return name;
    }

    /**
     * Drops the query from the first "?", takes the text after the last "/", URL-decodes it as
     * UTF-8, and replaces \ / : * ? " < > | with "_". No slash or a trailing slash, and a
     * malformed escape, give a millisecond timestamp instead.
     */
    public static String getFileNameFromUrl(String url) {
        int index = url.indexOf("?");
        if (index > 0) {
            url = url.substring(0, index);
        }

        int end = url.lastIndexOf("/");
        if (end < 0 || end >= url.length() - 1) {
            return String.valueOf(System.currentTimeMillis());
        }

        String name = url.substring(end + 1);
        String decodedName;
        try {
            decodedName = URLDecoder.decode(name, "UTF-8");
            index = decodedName.indexOf(".");
            int index2 = decodedName.indexOf("!");
            // Cuts a suffix that starts with "!" after the extension: "a%20b.jpg!thumb" decodes to
            // "a b.jpg!thumb" and becomes "a b.jpg".
            if (index > 0 && index2 > 0 && index < index2) {
                decodedName = decodedName.substring(0, index2);
            }
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            decodedName = String.valueOf(System.currentTimeMillis());
        }

        decodedName = decodedName.replaceAll("[\\\\|/|:|*|?|\"|<|>|\\|]", "_");
        return decodedName;
    }

    /**
     * Returns an extension with its dot: any image type not listed becomes ".jpg", any type
     * MimeTypes.isVideo accepts but not listed becomes ".mp4", and everything else gives null.
     */
    public static String getExtensionForMimeType(String mimeType) {
        if (mimeType == null) {
            return null;
        } else if (mimeType.startsWith("image/")) {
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
        } else if (MimeTypes.isVideo(mimeType)) {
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
        } else {
            return null;
        }
    }

    @Nullable
    public static String getFileExtension(String name) {
        if (name == null) {
            return null;
        }

        int index = name.lastIndexOf(".");
        if (index <= 0 || index >= name.length() - 1) {
            return null;
        } else if (name.charAt(index - 1) == '/') {
            return null;
        }

        String extension;

        try {
            extension = name.substring(index + 1).toLowerCase(Locale.US);
        } catch (Exception e) {
            throw new Error(e.getMessage() + ", File Path: " + name, e);
        }
        return extension;
    }

    /**
     * Returns the file unchanged when it is free; otherwise tries name_1, name_2 and so on before
     * the extension until one does not exist. An existing "_digits" suffix is stripped first, so a
     * taken "photo_3.jpg" is retried as "photo_1.jpg".
     */
    public static File getNonConflictingFile(File file) {
        if (!file.exists()) {
            return file;
        }

        String name = file.getName();
        int index;
        String baseName;
        String extension;
        Pattern pattern = Pattern.compile("^(.*)_\\d+$");

        int i = 0;
        do {
            i++;
            // The split always works on the original name, so each pass only changes the number,
            // not an ever-growing suffix.
            index = name.lastIndexOf(".");
            if (index > 0) {
                extension = name.substring(index);
                baseName = name.substring(0, index);
            } else {
                extension = "";
                baseName = name;
            }
            Matcher matcher = pattern.matcher(baseName);
            if (matcher.matches()) {
                baseName = matcher.group(1);
            }

            file = new File(file.getParent(), baseName + "_" + i + extension);
        } while (file.exists());

        return file;
    }

    /**
     * Appends the string, encoded with the platform default charset, to the end of the file,
     * creating parent folders if needed; null data is ignored without touching the file.
     */
    public static void appendStringToFile(File file, String data) throws IOException {
        if (data == null) {
            return;
        }

        InputStream in = new ByteArrayInputStream(data.getBytes());
        if (!ensureParentDirectory(file)) {
            throw new IOException("EnsureParentDirectoryOfFile failed, path: " + file);
        }

        FileOutputStream fos = null;
        try {
            // The true flag opens in append mode, so existing content is kept and the new bytes go
            // after it.
            fos = new FileOutputStream(file, true);
            byte[] buffer = new byte[8192];
            int bytesRead;
            while ((bytesRead = in.read(buffer)) != -1) {
                fos.write(buffer, 0, bytesRead);
            }
            fos.flush();
            // Syncing the descriptor makes the appended data reach storage before the method
            // returns.
            fos.getFD().sync();
        } finally {
            IoUtils.closeQuietly(fos);
        }
    }

    /**
     * Strips from the last dot: "a.tar.gz" becomes "a.tar", while ".env" and names without a dot
     * come back unchanged.
     */
    public static String removeExtension(String name) {
        if (TextUtils.isEmpty(name)) {
            return name;
        }

        int dotPosition = name.lastIndexOf(".");
        if (dotPosition > 0) {
            return name.substring(0, dotPosition);
        }

        return name;
    }

    /**
     * An extension is split off only when the sanitized name is over 50 characters and the last dot
     * is within its final 7 characters. The base name is then cut to 50 characters and the extension
     * re-added. For example, a 60-character path ending in ".mp4" keeps ".mp4".
     */
    public static String getSafeFileName(String path) {
        String name = FileUtils.sanitizeFileName(path);

        String extension = "";
        int index = name.lastIndexOf(".");
        // index comes from the sanitized name and is compared with the sanitized name length.
        if (name.length() > 50 && index > name.length() - 8) {
            extension = name.substring(index);
            name = name.substring(0, index);
        }

        // Names still longer than 50 characters are cut to their first 50; an 80-character name
        // with no dot keeps only those 50.
        if (name.length() > 50) {
            name = name.substring(0, 50);
        }

        return name + extension;
    }

    public static String sanitizeFileName(String original) {
        // Removes \ / : * newline ? " < > | outright instead of replacing them, unlike
        // getFileNameFromUrl; null passes through.
        return original == null ? null : original.replaceAll("[\\\\/:*\n?\"<>|]", "");
    }

    public static String getMimeType(String url) {
        String extension = getFileExtension(url);
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        if (mimeType == null) {
            try {
                mimeType = URLConnection.getFileNameMap().getContentTypeFor(url);
            } catch (Exception e) {
                LOG.e(null, e);
            }
        }

        if (mimeType == null && !TextUtils.isEmpty(extension)) {
            if (isVideoExtension(extension)) {
                mimeType = "video/*";
            } else if (isImageExtension(extension)) {
                mimeType = "image/*";
            } else if (!TextUtils.isEmpty(extension) && FileUtils.AUDIO_EXTENSIONS.contains(extension.toLowerCase(Locale.getDefault()))) {
                mimeType = "audio/*";
            }
        }
        return mimeType;
    }

    /**
     * Returns the duration in milliseconds as reported under METADATA_KEY_DURATION, or 0 when it
     * is missing, not a number, or retrieval fails; the retriever is released in every case.
     */
    public static long getVideoDuration(Context context, Uri uri) {
        MediaMetadataRetriever retriever = null;
        try {
            retriever = new MediaMetadataRetriever();
            retriever.setDataSource(context, uri);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (duration != null) {
                try {
                    return Long.parseLong(duration);
                } catch (NumberFormatException e) {
                    LOG.d("duration format error", e);
                }
            }
        } catch (Exception e1) {
            LOG.d("retrieve duration error", e1);
        } finally {
            if (retriever != null) {
                try {
                    retriever.release();
                } catch (IOException e2) {
                    LOG.d("close retrieve error", e2);
                }
            }
        }
        return 0L;
    }



}
