package com.welvelix.feedback.business.logprinters;

import android.content.Context;

import androidx.annotation.NonNull;

import com.welvelix.common.util.FileUtils;

import java.io.File;
import java.io.IOException;

/**
 * The printer printer the config to target file.
 * For different app, the config preference maybe different. Set the origin {@link File} and target
 * {@link File} in the constructor.
 *
 */
public class ConfigInfoPrinter extends InfoPrinter {

    private final File mPreferenceFile;
    private final File mTargetFile;

    /**
     * Same copy behaviour as AppDbPrinter: the target is only written when the source exists, and
     * IO errors are ignored.
     */
    public ConfigInfoPrinter(Context context, @NonNull File preferenceFile,
                             @NonNull File targetFile) {
        super(context, targetFile);

        mPreferenceFile = preferenceFile;
        mTargetFile = targetFile;
    }

    @Override
    public void print() {
        try {
            // No parent dir is created here, so a target in a missing dir makes the copy fail
            // quietly.
            if (mPreferenceFile.exists()) {
                FileUtils.copyFile(mPreferenceFile, mTargetFile, false);
            }
        } catch (IOException e) {
            // ignore
        }
    }
}
