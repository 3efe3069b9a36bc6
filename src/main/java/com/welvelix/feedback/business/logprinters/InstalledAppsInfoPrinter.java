/*
 * Writes the package name of every installed non-system app to the target file, one per line,
 * after making sure the file and its parent directories exist.
 */
package com.welvelix.feedback.business.logprinters;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.welvelix.common.ThLog;
import com.welvelix.common.util.IOUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * The printer printer installed apps to target file.
 *
 */
public class InstalledAppsInfoPrinter extends InfoPrinter {
    private static final ThLog gDebug =
            ThLog.createCommonLogger(InstalledAppsInfoPrinter.class.getSimpleName());

    public InstalledAppsInfoPrinter(Context context, File targetFile) {
        super(context, targetFile);
    }

    @Override
    public void print() throws IOException {
        File targetFile = getTargetFile();
        if (!touchFile(targetFile)) {
            gDebug.e("Fail to touch file, path: " + targetFile.getAbsolutePath());
            return;
        }

        PackageManager packageManager = getAppContext().getPackageManager();
        FileOutputStream fos = null;
        try {
            // Not opened in append mode, so any earlier list in the file is replaced.
            fos = new FileOutputStream(targetFile);

            List<ApplicationInfo> packageInfos =
                    packageManager.getInstalledApplications(0);
            for (ApplicationInfo packageInfo : packageInfos) {
                // Exclude the system app.
                if ((packageInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                    println(fos, packageInfo.packageName);
                }
            }
        } finally {
            // Runs whether or not writing failed; a write IOException still propagates to the
            // caller of print.
            IOUtils.closeQuietly(fos);
        }
    }
}
