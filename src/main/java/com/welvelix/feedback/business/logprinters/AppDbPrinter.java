/*
 * Copies an existing source file to the printer's target file through FileUtils.copyFile. A
 * missing source skips the copy, and a copy failure is swallowed rather than thrown.
 */
package com.welvelix.feedback.business.logprinters;

import android.content.Context;

import androidx.annotation.NonNull;

import com.welvelix.common.util.FileUtils;

import java.io.File;
import java.io.IOException;

/**
 * The printer printer the app data to target file.
 *
 */
public class AppDbPrinter extends InfoPrinter {

    private final File mPreferenceFile;
    private final File mTargetFile;

    /**
     * The target is also handed to the base class, so getTargetFile returns the same file this
     * copy writes to.
     */
    public AppDbPrinter(Context context, @NonNull File preferenceFile, @NonNull File targetFile) {
        super(context, targetFile);

        mPreferenceFile = preferenceFile;
        mTargetFile = targetFile;
    }

    @Override
    public void print() {
        try {
            if (mPreferenceFile.exists()) {
                FileUtils.copyFile(mPreferenceFile, mTargetFile, false);
            }
        } catch (IOException e) {
            // ignore
        }
    }
}
