/*
 * Stores the lock PIN as a hex digest string under the "LockPin" key of AnalyticsTracker.PREFS and
 * reports whether one is set; the plain PIN itself is not written.
 */
package app.media.helper;

import android.content.Context;
import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import app.logging.Logger2;
import app.prefs.SharedPreferencesHelper;

public final class LockPinManager {
    public static final Logger2 logger = new Logger2(Logger2.decrypt(""));
    public final Context context;

    public LockPinManager(Context context) {
        this.context = context;
    }

    public final void saveLockPin(String pin) {
        // A null or empty PIN is ignored and leaves any stored value in place.
        if (!TextUtils.isEmpty(pin)) {
            String hash = hashString(pin);
            AnalyticsTracker.PREFS.putString(this.context, "LockPin", hash);
        }
    }

    // Hex of two digests of the input, concatenated.
    public static String hashString(String input) {
        if (input == null) {
            return null;
        } else {
            String digestAlgorithm = "SHA-1";
            String secondHashAlgorithm = "";
            String currentAlgorithm = null;

            try {
                // getBytes uses the platform default charset. currentAlgorithm is set before each
                // lookup, so the log names whichever algorithm was missing, and that case returns
                // null.
                byte[] bytesOfMessage = input.getBytes();
                currentAlgorithm = digestAlgorithm;
                MessageDigest md = MessageDigest.getInstance(digestAlgorithm);

                byte[] firstHash = md.digest(bytesOfMessage);

                currentAlgorithm = secondHashAlgorithm;
                md = MessageDigest.getInstance(secondHashAlgorithm);
                byte[] secondHash = md.digest(bytesOfMessage);
                String result = toHex(firstHash) + toHex(secondHash);
                return result;
            } catch (NoSuchAlgorithmException e) {
                logger.error("Failed to encode string because of missing algorithm: " + currentAlgorithm, null);
                return null;
            }
        }
    }

    public static String toHex(byte[] bytes) {
        StringBuilder ret = new StringBuilder();

        for (byte b : bytes) {
            // Masking with 15 undoes the sign extension of negative bytes: byte -1 gives 15 and 15
            // and prints "FF". Each byte always yields two uppercase characters.
            ret.append("0123456789ABCDEF".charAt(b >> 4 & 15));
            ret.append("0123456789ABCDEF".charAt(b & 15));
        }

        return ret.toString();
    }

    public final boolean hasLockPin() {
        SharedPreferencesHelper prefs = AnalyticsTracker.PREFS;
        Context context = this.context;
        String value = prefs.getString(context, "LockPin", null);
        // True only for a stored, non-empty value.
        return value != null && prefs.getString(context, "LockPin", null).length() > 0;
    }
}
