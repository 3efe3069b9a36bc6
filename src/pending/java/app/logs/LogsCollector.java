/*
 * Gathers app diagnostics into a timestamped zip in the app's external files directory.
 * generateAppInfoLog wipes the extra-info directory and writes app_info.log into it, so it must
 * run before zipLogDirs for that log to be archived. zipLogDirs archives the databases and
 * shared_prefs directories, an optional path taken from the manager's callback, and the extra-info
 * directory. deleteFile removes the extra-info directory along with a given file. The
 * ExtraInfoManager singleton supplies the extra-info path to all three methods.
 */
package app.logs;

import android.content.Context;

import app.util2.FileUtils;
import app.util2.IoUtils;
import app.util2.ZipUtils;

import app.logging.Logger2;

import logwriter.FileLogWriter;
import logwriter.LogWriter;

import storage.StoragePaths;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Stack;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class LogsCollector {
    public final Context mContext;
    public final ExtraInfoManager mExtraInfoManager;

    public static final Logger2 logger = new Logger2("ThLogsCollector");

    public LogsCollector(Context context){
        // The application context is kept so the collector never holds an activity, and it also
        // seeds the ExtraInfoManager singleton if that doesn't exist yet.
        mContext = context.getApplicationContext();
        mExtraInfoManager = ExtraInfoManager.getInstance(mContext);
    }


    public final void deleteFile(File file) {
        // The extra-info directory is deleted on every call, before and regardless of the given
        // file, and the result of that delete is not checked.
        FileUtils.deleteRecursively(mExtraInfoManager.getExtraInfoFile());
        // exists() is checked first so that a missing file isn't logged as a failed delete.
        if (file.exists() && !file.delete()) {
            logger.error("Fail to delete file, path: " + file.getAbsolutePath(), null);
        }
    }

    /**
     * 压缩日志目录.
     *
     * @return zipped file or {@code null} if process not succeed.
     */
    public final File zipLogDirs() {
        List<File> dirsToZip = new ArrayList<>();

        dirsToZip.add(new File(mContext.getApplicationInfo().dataDir, "databases")); // 数据库
        dirsToZip.add(new File(mContext.getApplicationInfo().dataDir, "shared_prefs")); // shared_prefs
        // When there is no callback or no resolvable path, a null entry is added, and the zip loop
        // skips nulls.
        dirsToZip.add(mExtraInfoManager.callback == null
                || StoragePaths.getPath(mExtraInfoManager.callback.this$0.source) == null
                ? null : new File(StoragePaths.getPath(mExtraInfoManager.callback.this$0.source)));
        dirsToZip.add(mExtraInfoManager.getExtraInfoFile());

        String timestamp = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
        File zipFile = new File(mExtraInfoManager.mContext.getExternalFilesDir(null),
                android.support.v4.media.a_2.c("logs_", timestamp, ".zip"));
        if (dirsToZip.size() > 0) {
            ZipOutputStream zipOut = null;
            boolean zipped = false;
            try {
                zipOut = new ZipOutputStream(new FileOutputStream(zipFile));
                byte[] buffer = new byte[4096];
                for (File dir : dirsToZip) {
                    if (dir == null) {
                        continue;
                    }
                    // 深度优先遍历目录，条目名相对于目录的父目录
                    Stack<File> stack = new Stack<>();
                    stack.push(dir);
                    File parentFile = dir.getParentFile();
                    while (!stack.empty()) {
                        File current = stack.pop();
                        // Entry names are relative to the root's parent, so
                        // dataDir/databases/app.db becomes databases/app.db. Directories get
                        // entries too, and because File.toURI ends an existing directory's path
                        // with a slash, the zip marks them as directories.
                        zipOut.putNextEntry(new ZipEntry(parentFile.toURI().relativize(current.toURI()).getPath()));
                        if (current.isFile()) {
                            InputStream in = null;
                            try {
                                in = new BufferedInputStream(new FileInputStream(current));
                                int read;
                                // Copies in 4096-byte chunks through one buffer shared by all
                                // files, and the finally block closes the input even if a read
                                // fails.
                                while ((read = in.read(buffer, 0, 4096)) != -1) {
                                    zipOut.write(buffer, 0, read);
                                }
                            } finally {
                                IoUtils.closeQuietly(in);
                            }
                            continue;
                        }
                        // listFiles returns null for an unreadable directory, which is treated as
                        // empty. Children are pushed in array order, so they are popped in
                        // reverse.
                        File[] children = current.listFiles();
                        if (children != null) {
                            for (File child : children) {
                                stack.push(child);
                            }
                        }
                    }
                }
                // Set only once every entry is written and the stream is closed, so a failed close
                // (central directory not written) also leaves zipped false and returns null.
                zipOut.close();
                zipped = true;
            } catch (IOException e) {
                // Any IOException, including one from creating the zip file, stops the whole
                // archive and falls through to the null return.
                ZipUtils.logger.error(null, e);
            } finally {
                // This also covers the failure path; after a successful close, ZipOutputStream
                // ignores the second close.
                IoUtils.closeQuietly(zipOut);
            }
            if (zipped) {
                logger.info("Success to zip log dirs, path: " + zipFile.getAbsolutePath());
                return zipFile;
            }
        }
        logger.error("Fail to zip log dirs.", null);
        return null;
    }

    public final void generateAppInfoLog() {
        // 删除旧的附加信息目录
        File extraInfoDir = mExtraInfoManager.getExtraInfoFile();
        // If the old directory can't be removed, nothing is generated, so old contents are never
        // mixed with a new app_info.log.
        if (extraInfoDir.exists() && !FileUtils.deleteRecursively(extraInfoDir)) {
            logger.error("Fail to delete dir, path: " + extraInfoDir.getAbsolutePath(), null);
            return;
        }

        List<LogWriter> exportList = new ArrayList<>();
        FileLogWriter appInfoWriter = new AppInfoLogWriter(mContext,
                new File(mExtraInfoManager.getExtraInfoFile(), "app_info.log"));
        appInfoWriter.context = mContext.getApplicationContext();
        exportList.add(appInfoWriter);

        // Each writer's IOException is logged and the loop goes on, so one failing writer wouldn't
        // stop the others.
        for (LogWriter writer : exportList) {
            try {
                writer.write();
            } catch (IOException e) {
                logger.error(null, e);
            }
        }
    }
}
