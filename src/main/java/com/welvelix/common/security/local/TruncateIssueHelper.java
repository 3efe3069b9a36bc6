/*
 * Derives a companion "tail" file path by appending a fixed suffix to a file's absolute path, and
 * recognizes such names by checking for that suffix.
 */
package com.welvelix.common.security.local;

import com.welvelix.common.ThLog;

import java.io.File;
import java.io.IOException;

public class TruncateIssueHelper {

    private static final String TAIL_FILE_POSTFIX = "_tail";
    private static final long MAX_VALID_TRUNCATE_LENGTH = Integer.MAX_VALUE;

    private static final ThLog gDebug = ThLog.createCommonLogger(ThLog.getDecryptedLogTag("331D1A0A3C060202261C172A023E02031F012D"));
    private static AbleToTruncateTo2GLength gAbleToTruncateTo2GLengthCache = AbleToTruncateTo2GLength.Unknown;

    public enum AbleToTruncateTo2GLength {
        Yes,
        No,
        Unknown,
    }

    /**
     * For example, /data/a.enc maps to /data/a.enc_tail. isTailFile tests only how the string
     * ends, so it accepts a bare name and a full path alike.
     */
    public static File getTailFile(File originalFile) {
        return new File(originalFile.getAbsolutePath() + TAIL_FILE_POSTFIX);
    }

    public static boolean isTailFile(String fileName) {
        return fileName.endsWith(TAIL_FILE_POSTFIX);
    }

    public static boolean hasIssue(File encryptedFile) throws IOException {
        return false;
    }
}
