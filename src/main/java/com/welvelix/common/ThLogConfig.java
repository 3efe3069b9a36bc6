/*
 * Holds logging settings that the nested Builder fills in. The fields are package-private, so
 * classes in this package read them directly. Builder changes a single ThLogConfig, and build
 * returns that same object after checking that tagName is set and defaulting eventBaseTagName to
 * tagName. Builder calls made after build therefore still change the config that was already
 * returned.
 */
package com.welvelix.common;

import android.content.Context;
import android.util.Log;

import java.io.File;

public class ThLogConfig {

    String tagName;

    /**
     * Stays 0 if logLevel() is never called on the Builder.
     */
    @ThLog.LogLevelValue
    int logLevel;

    boolean logToFileEnabled;
    String logFileFolderPath;

    boolean forceToUseLogcat;
    boolean enableStacktrace;
    boolean enableThreadInfo;
    boolean enableBorder;
    boolean throwExceptionWhenNoThLogFoundOfClass;
    /**
     * Builder has no setter for this field, so build fills it with tagName.
     */
    String eventBaseTagName;

    public static class Builder {
        private ThLogConfig mConfig;

        public Builder() {
            mConfig = new ThLogConfig();
        }

        public Builder tagName(String tagName) {
            mConfig.tagName = tagName;
            return this;
        }

        public Builder logLevel(@ThLog.LogLevelValue int logLevel) {
            mConfig.logLevel = logLevel;
            return this;
        }

        /**
         * @param logFileFolderPath customize the log folder path, such as "/mnt/sdcard/xxx"
         */
        public Builder enableLogToFile(String logFileFolderPath) {
            mConfig.logToFileEnabled = true;
            mConfig.logFileFolderPath = logFileFolderPath;
            return this;
        }

        /**
         * Logs to the "log" folder under the app's external files directory.
         */
        public Builder enableLogToFile(Context context) {
            File fileBaseDir = context.getExternalFilesDir(null);
            // getExternalFilesDir can return null. In that case the error is logged and file
            // logging stays off instead of getting a bad path. Otherwise the path becomes the
            // files directory plus "/log" (the platform separator).
            if (fileBaseDir != null) {
                String filesDirectoryPath = fileBaseDir.getAbsolutePath();
                return enableLogToFile(filesDirectoryPath + File.separator + "log");
            } else {
                Log.e("ThLogConfig", "Failed to getExternalFilesDir");
            }
            return this;
        }

        public Builder forceToUseLogcat() {
            mConfig.forceToUseLogcat = true;
            return this;
        }

        public Builder enableStacktrace() {
            mConfig.enableStacktrace = true;
            return this;
        }

        public Builder enableThreadInfo() {
            mConfig.enableThreadInfo = true;
            return this;
        }

        public Builder enableBorder() {
            mConfig.enableBorder = true;
            return this;
        }

        /**
         * Unlike the other switches, this one takes a boolean, so it can also be turned back off.
         */
        public Builder throwExceptionWhenNoThLogFoundOfClass(boolean throwException) {
            mConfig.throwExceptionWhenNoThLogFoundOfClass = throwException;
            return this;
        }

        public ThLogConfig build() {
            // tagName is the only required setting. Every other field may keep its Java default.
            if (mConfig.tagName == null) {
                throw new IllegalArgumentException("\"tagName\" must be set.");
            }
            // Any earlier value of eventBaseTagName is kept; only a null value is replaced by
            // tagName.
            if (mConfig.eventBaseTagName == null) {
                mConfig.eventBaseTagName = mConfig.tagName;
            }
            return mConfig;
        }
    }
}
