/*
 * Writes files and whole directory trees into one ZIP archive. It returns true only when every
 * entry is written and the stream closes without an IOException. The single-file overload checks
 * existence and delegates to the list overload. The list overload walks each root depth-first with
 * a stack and names entries relative to that root's parent directory.
 */
package com.welvelix.common.util;

import com.welvelix.common.ThLog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Stack;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipUtils {

    private static final ThLog gDebug = ThLog.createCommonLogger("ZipUtils");

    public static boolean zip(File file, File destFile) {
        if (file != null && file.exists() && destFile != null) {
            return zip(Collections.singletonList(file), destFile);
        }
        return false;
    }

    /**
     * All roots go into one archive, so two roots with the same name produce a duplicate entry.
     * ZipOutputStream rejects that with a ZipException, and the method returns false. A partly
     * written destFile is not removed.
     */
    public static boolean zip(List<File> fileList, File destFile) {
        if (fileList != null && fileList.size() > 0 && destFile != null) {
            ZipOutputStream zos = null;
            try {
                zos = new ZipOutputStream(new FileOutputStream(destFile));
                byte data[] = new byte[4096];
                for (File file : fileList) {
                    Stack<File> stack = new Stack<>();
                    stack.push(file);
                    // Relativizing against the parent keeps the root's own name as the first path
                    // segment: /data/logs/a.txt becomes "logs/a.txt". A directory URI ends in '/',
                    // so it is stored as a directory entry such as "logs/".
                    File rootFile = file.getAbsoluteFile().getParentFile();
                    while (!stack.empty()) {
                        File currentFile = stack.pop();
                        zos.putNextEntry(new ZipEntry(rootFile.toURI().relativize(currentFile.toURI()).getPath()));
                        if (currentFile.isFile()) {
                            BufferedInputStream bufferedInputStream = null;
                            try {
                                bufferedInputStream = new BufferedInputStream(new FileInputStream(currentFile));
                                int count;
                                while ((count = bufferedInputStream.read(data, 0, 4096)) != -1) {
                                    zos.write(data, 0, count);
                                }
                            } finally {
                                IOUtils.closeQuietly(bufferedInputStream);
                            }
                        } else {
                            // listFiles returns null on an I/O error or for a non-directory, and
                            // such entries stay empty. Children are pushed in listing order and
                            // popped in reverse.
                            File[] childFiles = currentFile.listFiles();
                            if (childFiles != null) {
                                for (File childFile : childFiles) {
                                    stack.push(childFile);
                                }
                            }
                        }
                    }
                }
                // Closing here, inside the try, lets a failure while finishing the archive be
                // caught and reported as false. The finally close covers the error paths.
                zos.close();
                return true;
            } catch (IOException e) {
                gDebug.e(e);
            } finally {
                IOUtils.closeQuietly(zos);
            }
        }
        return false;
    }
}
