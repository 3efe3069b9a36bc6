/*
 * Gathers diagnostic data for a feedback report. It writes an app info file into the controller's
 * extra info folder, zips that folder together with the app's databases, shared preferences and
 * host log folder, and deletes the temporary output afterwards. It also builds the device and
 * identity lines that are appended to the feedback text. Callers run printExtraInfo before
 * packageLogs so the archive holds fresh info, then pass the returned zip to clearTempFiles. An
 * optional supplier offers app-specific lines to both the info printer and the text list.
 */
package com.welvelix.feedback.business;

import android.content.Context;
import android.os.Build;

import com.welvelix.common.ThLog;
import com.welvelix.common.util.AndroidUtils;
import com.welvelix.common.util.FileUtils;
import com.welvelix.common.util.ZipUtils;
import com.welvelix.feedback.business.logprinters.AppInfoPrinter;
import com.welvelix.feedback.business.logprinters.InfoPrinter;
import app.license.identity.GoogleIdUtility;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.function.Supplier;

public final class ThLogCollector {

    private final static ThLog gDebug = ThLog.createCommonLogger("ThLogsCollector");
    private final Context mAppContext;
    private final FeedbackController mFeedbackController;
    private final Supplier<String[]> mExtraInfoSupplier;

    public ThLogCollector(Context context) {
        this(context, null);
    }

    public ThLogCollector(Context context, Supplier<String[]> extraInfoSupplier) {
        // Both constructors store the application context and reach the shared controller through
        // it.
        mAppContext = context.getApplicationContext();
        mExtraInfoSupplier = extraInfoSupplier;
        mFeedbackController = FeedbackController.getInstance(mAppContext);
    }

    private File getLogExtraInfoDir() {
        return mFeedbackController.logExtraInfoDir();
    }

    /**
     * In order to better solve the user feedback problem, we will output some necessary information to a file
     */
    public void printExtraInfo() {
        File infosDir = getLogExtraInfoDir();
        // An existing folder is removed first so it holds only this run's output; if that removal
        // fails, nothing is printed.
        if (infosDir.exists()) {
            if (!FileUtils.deleteRecursively(infosDir)) {
                gDebug.e("Fail to delete dir, path: " + infosDir.getAbsolutePath());
                return;
            }
        }

        for (InfoPrinter printer : buildInfoPrinters()) {
            try {
                printer.print();
            } catch (IOException e) {
                gDebug.e(e);
            }
        }
    }


    public List<String> getFeedbackBasicAppInfo() {
        final List<String> basicAppInfo = new ArrayList<>();
            basicAppInfo.add("OS: " + Build.VERSION.RELEASE + "(" + Build.VERSION.SDK_INT + ")");
            basicAppInfo.add("Language: " + Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry() + "(" + AndroidUtils.getRegion(mAppContext) + ")");

            basicAppInfo.add("Model: " + Build.BRAND + "@" + Build.MODEL + " [" + Build.MANUFACTURER + "]");
        basicAppInfo.add("GAID: " + GoogleIdUtility.getAdvertisingId(mAppContext));
        basicAppInfo.add("FirebaseId: " + GoogleIdUtility.getInstance().fetchFirebaseId(mAppContext));
        // Supplier lines go after the five fixed lines; a null supplier or a null array adds
        // nothing.
        if (mExtraInfoSupplier != null) {
            final String[] ext = mExtraInfoSupplier.get();
            if (ext != null) {
                basicAppInfo.addAll(Arrays.asList(ext));
            }
        }

        return basicAppInfo;
    }

    private List<InfoPrinter> buildInfoPrinters() {
        final List<InfoPrinter> infoPrinters = new ArrayList<>();
        final File infosDir = getLogExtraInfoDir();

        // The anonymous subclass passes the supplier's lines to the printer and queries the
        // supplier again on each call.
        infoPrinters.add(new AppInfoPrinter(mAppContext, new File(infosDir, "app_info.log")) {
            @Override
            public String[] getExtAppInfos() {
                if (mExtraInfoSupplier != null) {
                    return mExtraInfoSupplier.get();
                }
                return null;
            }
        });

        return infoPrinters;

    }


    /**
     * Zip files into one zip file
     *
     * @return logs file zip file.
     */
    public File packageLogs() {

        final List<File> logDirs = new ArrayList<>();
        // Both folders sit under dataDir, the app's private data folder.
        logDirs.add(new File(mAppContext.getApplicationInfo().dataDir, "databases"));
        logDirs.add(new File(mAppContext.getApplicationInfo().dataDir, "shared_prefs"));
        logDirs.add(mFeedbackController.getLogDir());
        logDirs.add(mFeedbackController.logExtraInfoDir());
        File logZipFile = mFeedbackController.logZippedFile();

        // On failure the method returns null, so the caller attaches no archive.
        if (ZipUtils.zip(logDirs, logZipFile)) {
            gDebug.d("Success to zip log dirs, path: " + logZipFile.getAbsolutePath());
            return logZipFile;
        }
        gDebug.e("Fail to zip log dirs.");
        return null;
    }


    public void clearTempFiles(File tempsFile) {
        // Removes the extra info folder as well as the given file, so the next printExtraInfo
        // starts from an empty folder.
        FileUtils.deleteRecursively(mFeedbackController.logExtraInfoDir());
        if (tempsFile.exists() && !tempsFile.delete()) {
            gDebug.e("Fail to delete file, path: " + tempsFile.getAbsolutePath());
        }
    }

}
