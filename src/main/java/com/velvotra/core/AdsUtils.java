/*
 * Static helpers for dp/pixel conversion by display density, an uppercase MD5 hex string of
 * ANDROID_ID, and a check that an elapsedRealtime timestamp lies within the last N hours.
 */
package com.velvotra.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.SystemClock;
import android.provider.Settings;

import com.welvelix.common.ThLog;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class AdsUtils {

    private static final ThLog gDebug = ThLog.createCommonLogger("AdsUtils");

    public static int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        int px = (int) (dp * scale);
        // The int cast truncates toward zero, so 0.3dp at density 2.0 gives 0.6 and then 0. A
        // nonzero dp is therefore bumped to 1 or -1 px so it never vanishes.
        if (px == 0 && dp != 0) {
            px = dp > 0 ? 1 : -1;
        }
        return px;
    }

    public static float pxToDp(Context context, float px) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return px / scale;
    }

    public static String getAdmobTestDeviceId(Context context) {
        @SuppressLint("HardwareIds")
        String androidIdStr = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        gDebug.d("android_id:" + androidIdStr);
        return md5(androidIdStr);
    }

    private static String md5(String string) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(string.getBytes());
            byte[] digestBytes = md.digest();

            StringBuilder sb = new StringBuilder();
            for (byte aB : digestBytes) {
                // OR-ing 0x100 forces three hex digits, so substring(1, 3) keeps a zero-padded
                // pair: byte 0x0A becomes 10a, then 0a.
                sb.append(Integer.toHexString((aB & 0xFF) | 0x100).substring(1, 3));
            }
            return sb.toString().toUpperCase();
        } catch (NoSuchAlgorithmException e) {
            gDebug.e(e);
            return null;
        }
    }

    public static boolean isTimeLessThanNHoursAgo(int nHour, long timeStamp) {
        long currentTime = SystemClock.elapsedRealtime();
        // timeStamp must come from SystemClock.elapsedRealtime. The long literal keeps the product
        // from overflowing int; for example, nHour 2 gives 7,200,000 ms.
        return currentTime - timeStamp < nHour * (60 * 60 * 1000L);
    }
}
