package com.selsarel.main.business;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.welvelix.common.ThLog;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class PasswordUtils {

    /**
     * This controls the effect of the PIN timeout feature, which enters a soft-lockout
     * state for a period of time after a configured number of failed PIN attempts. The following
     * constants define the interval (in msec) and maximum number of failed attempts that will
     * trigger a PIN timeout.
     */
    public static final long FAILED_ATTEMPT_TIMEOUT_MS = 30000L; // 30 sec
    public static final int FAILED_ATTEMPTS_BEFORE_TIMEOUT = 5;

    public static final long FAILED_ATTEMPT_COUNTDOWN_INTERVAL_MS = 1000L;
    public static final int MIN_PASSWORD = 4;

    public static final int PASSWORD_QUALITY_NUMERIC = 0x20000;

    /**
     * The hash of the default password, in the format produced by stringToHash
     */
    public static final String DEFAULT_PASSWORD = "EAA54CCD363EFDDECD2B9622FE891F0D0507AA501FF16F3C77A9252DAE836F24282B8A57";

    private static final ThLog gDebug = ThLog.createCommonLogger(ThLog.getDecryptedLogTag("370E1C17280804033A1B0D3314"));

    private Context mContext;

    public PasswordUtils(Context context) {
        mContext = context;
    }

    public static boolean checkPassword(Context context, String password) {
        String lockPasswordHashed = ConfigHost.getLockPasswordHashed(context);
        return lockPasswordHashed == null ||
                lockPasswordHashed.equals(PasswordUtils.stringToHash(password));
    }

    public static boolean checkPattern(Context context, String pattern) {
        String lockPattern = ConfigHost.getLockPattern(context);
        return lockPattern == null ||
                lockPattern.equals(PasswordUtils.stringToHash(pattern));
    }

    public static boolean isDefaultPassword(String password) {
        return PasswordUtils.stringToHash(password).equals(DEFAULT_PASSWORD);
    }

    public static String stringToHash(String string) {
        if (string == null) {
            return null;
        }

        String algorithm = null;
        try {
            byte[] inputBytes = string.getBytes();
            algorithm = "SHA-1";
            byte[] sha1Bytes = MessageDigest.getInstance(algorithm).digest(inputBytes);
            algorithm = "MD5";
            byte[] md5Bytes = MessageDigest.getInstance(algorithm).digest(inputBytes);
            return toHex(sha1Bytes) + toHex(md5Bytes);
        } catch (NoSuchAlgorithmException e) {
            gDebug.e("Failed to encode string because of missing algorithm: " + algorithm);
            return null;
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder ret = new StringBuilder();
        for (byte b : bytes) {
            ret.append("0123456789ABCDEF".charAt((b >> 4) & 0x0f)).append("0123456789ABCDEF"
                    .charAt(b & 0x0f));
        }
        return ret.toString();
    }

    public boolean doesPasswordExist() {
        return ConfigHost.getLockPasswordHashed(mContext) != null &&
                ConfigHost.getLockPasswordHashed(mContext).length() > 0;
    }

    /**
     * Set the state of whether the device is temporarily locked due to excessive failed
     * PIN attempts. Use this to disable PIN verification for a period of time, for example
     * after multiple wrong PIN entries have been detected.
     */
    public long setLockoutAttemptDeadline() {
        final long deadline = SystemClock.elapsedRealtime() + PasswordUtils.FAILED_ATTEMPT_TIMEOUT_MS;
        ConfigHost.setLockoutAttemptDeadline(mContext, deadline);
        return deadline;
    }

    /**
     * Clear any lockout period, providing immediate access to the PIN.
     */
    public void clearLockoutAttemptDeadline() {
        final long deadline = SystemClock.elapsedRealtime();
        ConfigHost.setLockoutAttemptDeadline(mContext, deadline);
    }

    /**
     * returns the PIN lockout end time, or 0 if not in a locked state.
     * A stored deadline further away than one timeout period is treated as not locked.
     */
    public long getLockoutAttemptDeadline() {
        final long deadline = ConfigHost.getLockoutAttemptDeadline(mContext);
        final long now = SystemClock.elapsedRealtime();
        if (deadline >= now && deadline <= now + PasswordUtils.FAILED_ATTEMPT_TIMEOUT_MS) {
            return deadline;
        }
        return 0L;
    }

    public boolean savePassword(String password) {
        return !TextUtils.isEmpty(password) && ConfigHost.setLockPin(mContext, PasswordUtils.stringToHash(password));
    }

    public boolean savePattern(String pattern) {
        return !TextUtils.isEmpty(pattern) && ConfigHost.setLockPattern(mContext, PasswordUtils.stringToHash(pattern));
    }
}
