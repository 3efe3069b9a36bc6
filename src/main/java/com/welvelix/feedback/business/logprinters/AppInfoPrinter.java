/*
 * Writes a plain-text report of the app and device to the target file: package, version, OS,
 * locale, region, model, advertising and Firebase ids and purchase data, then any subclass lines.
 * print opens a stream held in a field, and every writeLine call writes through it. The stream is
 * closed and nulled in a finally block, so writeLine only has an effect while print is running.
 */
package com.welvelix.feedback.business.logprinters;

import android.content.Context;
import android.os.Build;

import com.welvelix.common.ThLog;
import com.welvelix.common.util.AndroidUtils;
import com.welvelix.common.util.IOUtils;
import com.welvelix.license.business.ThinkLicenseController;
import app.license.identity.GoogleIdUtility;
import com.welvelix.license.business.license.PurchaseController;
import com.welvelix.license.business.model.PurchaseData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

/**
 * The printer printer the app info to target file.
 * Subclasses could append extra information, e.g. app settings, by overriding
 * {@link #getExtAppInfos()}.
 *
 */
public class AppInfoPrinter extends InfoPrinter {
    private static final ThLog gDebug =
            ThLog.createCommonLogger(AppInfoPrinter.class.getSimpleName());
    public static final String APP_INFO_FILE_NAME = "app_info.log";
    protected Context mAppContext;
    /**
     * Non-null only between openTargetFileOutputStream and closeTargetFileOutputStream inside
     * print.
     */
    private FileOutputStream mOutputStream;

    public AppInfoPrinter(Context context, File targetFile) {
        super(context, targetFile);
        mAppContext = context.getApplicationContext();
    }

    private void openTargetFileOutputStream(File targetFile) throws IOException {
        mOutputStream = new FileOutputStream(targetFile);
    }

    private void closeTargetFileOutputStream() {
        if (mOutputStream != null) {
            IOUtils.closeQuietly(mOutputStream);
            mOutputStream = null;
        }
    }

    @Override
    public void print() throws IOException {
        File targetFile = getTargetFile();
        // touchFile creates missing parent directories and the file. If that fails, nothing is
        // written and no exception is thrown.
        if (!touchFile(targetFile)) {
            gDebug.e("Fail to touch file, path: " + targetFile.getAbsolutePath());
            return;
        }

        // Opened outside the try, so if opening throws, the field was never set and there is
        // nothing to close. The stream is not in append mode, so an earlier report is replaced.
        openTargetFileOutputStream(targetFile);
        try {
            writeLine("Package Name: " + mAppContext.getPackageName());
            AndroidUtils.VersionInfo versionInfo =
                    AndroidUtils.getVersionInfo(mAppContext, mAppContext.getPackageName());
            if (versionInfo != null) {
                // For versionName 2.1.0 and versionCode 210 this writes "Build Version: 2.1.0
                // (210)". The line is skipped when no version info is found.
                writeLine("Build Version: " + versionInfo.versionName
                        + " " + '(' + versionInfo.versionCode + ')');
            }
            writeLine("OS Version: " + Build.VERSION.RELEASE
                    + '(' + Build.VERSION.SDK_INT + ')');
            writeLine("Language: " + Locale.getDefault().getLanguage()
                    + '_' + Locale.getDefault().getCountry());
            writeLine("Region: " + AndroidUtils.getRegion(mAppContext));
            writeLine("Model: " + Build.MODEL);
            writeLine("Manufacture: " + Build.MANUFACTURER);

            writeLine("GAID: " + GoogleIdUtility.getAdvertisingId(mAppContext));
            writeLine("FirebaseId: " + GoogleIdUtility.getInstance().fetchFirebaseId(mAppContext));

            PurchaseData purchaseData = ThinkLicenseController.getInstance().getPurchaseData("default");
            // A missing default purchase is written as the text "null" rather than skipping the
            // line.
            writeLine("Purchase: " + ((purchaseData == null) ? "null" : purchaseData.getJsonObject().toString()));

            String purchaseCache = PurchaseController.getInstance().getPurchaseCacheData();
            if(purchaseCache != null){
               writeLine("Purchase Cached: "+purchaseCache);
            }

            String[] extAppInfos = getExtAppInfos();
            if (extAppInfos != null) {
                for (String extAppInfo : extAppInfos) {
                    writeLine(extAppInfo);
                }
            }
        } finally {
            closeTargetFileOutputStream();
        }
    }

    /**
     * Write failures are logged and swallowed, so one bad line does not stop the remaining lines
     * of print.
     */
    public void writeLine(String line) {
        try {
            if (mOutputStream != null) {
                InfoPrinter.println(mOutputStream, line);
            }
        } catch (IOException e) {
            gDebug.e(e);
        }
    }

    /**
     * Extra lines appended to the app info, null by default.
     */
    public String[] getExtAppInfos() {
        // Returning null, or an empty array, adds no lines.
        return null;
    }
}
