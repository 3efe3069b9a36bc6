/*
 * Integer error codes for download failures, numbered 1 to 11 without gaps, so none is zero; they
 * cover network, file, checksum, argument, Wi-Fi, combining and subtitle failures.
 */
package com.selsarel.main.business.download.business.downloader;

public class DownloaderConstants {
    public static final int ERROR_CODE_NETWORK = 1;
    public static final int ERROR_CODE_RENAME_FAILED = 2;
    public static final int ERROR_CODE_MD5_MISMATCH = 3;
    public static final int ERROR_CODE_NULL_POINTER = 4;
    public static final int ERROR_CODE_ILLEGAL_ARGUMENT = 5;
    public static final int ERROR_CODE_FILE_NOT_FOUND = 6;
    public static final int ERROR_CODE_TARGET_PATH_UNWRITABLE = 7;
    public static final int ERROR_CODE_NO_TARGET_PATH = 8;
    public static final int ERROR_CODE_NO_WIFI = 9;
    public static final int ERROR_COMBINE_FAIL = 10;
    public static final int ERROR_CODE_SUBTITLE_DOWNLOAD_FAILED = 11;
}
