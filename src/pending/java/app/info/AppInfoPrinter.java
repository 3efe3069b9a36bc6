/*
 * Writes a plain-text report on the app and device into the given file, one 'Label: value' line at
 * a time. The report covers the package name, version, OS, locale, region, device model and maker,
 * advertising and Firebase ids, license state and stored purchase data. print makes the parent
 * folder and the file if needed, then opens a stream into the outputStream field that writeLine
 * reads. The stream is closed in a finally block. Failure to make the folder or the file is logged
 * and the method returns without writing.
 */
package app.info;

import android.content.Context;
import android.os.Build;

import app.util2.AppUtils;
import app.util2.IoUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

import app.logging.Logger2;

import app.media3.LogPathMapper;

import app.license.LicenseManager;

import app.license.identity.GoogleIdUtility;
import app.license.identity.PurchaseController;

import app.billing.SkuInfo;

public class AppInfoPrinter extends InfoPrinter {
    public static final Logger2 logger3 = new Logger2("AppInfoPrinter");
    public Context context3;
    /**
     * Open only during print; writeLine writes nothing while it is null.
     */
    public FileOutputStream outputStream;

    public AppInfoPrinter(Context context, File file) {
        super(context, file);
        // Set to the same object as the inherited context field, and it is the one print reads.
        this.context3 = context;
    }

    @Override
    public final void print() throws IOException {
        Context context = this.context3;
        File file = this.file;
        File file2 = file.getParentFile();
        // Goes on only if the parent folder already exists or can be made.
        if (file2.exists() || file2.mkdirs()) {
            boolean isFileExist;
            // An IOException while creating the file counts as failure, which is logged below
            // instead of being thrown.
            try {
                isFileExist = file.exists();
                if (!isFileExist) {
                    isFileExist = file.createNewFile();
                }
            } catch (IOException e) {
                isFileExist = false;
            }
            if (isFileExist) {
                // Not opened in append mode, so each run replaces the earlier report.
                this.outputStream = new FileOutputStream(file);
                try {
                    writeLine("Package Name: ".concat(String.valueOf(context.getPackageName())));
                    AppUtils.VersionInfo2 versionInfo = AppUtils.getPackageVersion(context, context.getPackageName());
                    // The version line is left out when no version info is found.
                    if (versionInfo != null) {
                        writeLine("Build Version: " + versionInfo.versionName + " (" + versionInfo.versionCode + ")");
                    }
                    writeLine("OS Version: " + Build.VERSION.RELEASE + "(" + Build.VERSION.SDK_INT + ")");
                    writeLine("Language: " + Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry());
                    writeLine("Region: " + AppUtils.getCountryCode(context));
                    writeLine("Model: " + Build.MODEL);
                    writeLine("Manufacture: " + Build.MANUFACTURER);
                    writeLine("GAID: " + GoogleIdUtility.getInstance().getAdvertisingId(context));
                    writeLine("FirebaseId: " + GoogleIdUtility.getInstance().fetchFirebaseId(context));
                    writeLine("Is Pro: " + LicenseManager.getInstance().isDefaultLicensed());
                    SkuInfo skuInfo = LicenseManager.getInstance().getPurchase("default");
                    StringBuilder sb = new StringBuilder("Purchase Data: ");
                    // Writes 'null' when there is no purchase under the key 'default'.
                    sb.append(skuInfo == null ? "null" : skuInfo.json.toString());
                    writeLine(sb.toString());
                    PurchaseController purchaseController = PurchaseController.getInstance();
                    // Read from the stored profile under 'cached_purchase_data'; the line is left
                    // out when nothing is stored.
                    String purchaseData = purchaseController.profile.getString(purchaseController.application, "cached_purchase_data", null);
                    if (purchaseData != null) {
                        writeLine("Purchase Raw Data: ".concat(String.valueOf(purchaseData)));
                    }
                } finally {
                    // Closes quietly and clears the field, so a later writeLine writes nothing and
                    // print can run again.
                    if (this.outputStream != null) {
                        IoUtils.closeQuietly(this.outputStream);
                        this.outputStream = null;
                    }
                }
            } else {
                LogPathMapper.logPathError(file, new StringBuilder("Fail to touch file, path: "), logger3, null);
                return;
            }
        } else {
            // When the folder cannot be made, both the folder error and the file error are logged,
            // the first through the base class logger.
            LogPathMapper.logPathError(file2, new StringBuilder("Fail to create dir, path: "), InfoPrinter.logger, null);
            LogPathMapper.logPathError(file, new StringBuilder("Fail to touch file, path: "), logger3, null);
        }
    }

    /**
     * Appends a newline and writes the text's bytes in the default charset. A write error is
     * logged and swallowed, so one failed line does not stop the rest of the report.
     */
    public final void writeLine(String text) {
        try {
            if (this.outputStream != null) {
                this.outputStream.write((text + "\n").getBytes());
            }
        } catch (IOException e) {
            logger3.error(null, e);
        }
    }
}
