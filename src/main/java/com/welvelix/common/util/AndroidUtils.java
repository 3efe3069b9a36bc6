/*
 * Static helpers grouped into sections: screen metrics and state, window insets and system-bar
 * appearance, volume and vibration, app and package queries, network state with HTTP fetch and a
 * download cache, and file sharing through the app's FileProvider. Most methods stand alone. The
 * bar methods all go through insetsController, fetchContent and downloadFile share
 * OkHttpClientSingleton, and downloadFile relies on sha1Hex to name its cache files and on
 * copyToFile to write them. Failures are mostly logged under TAG and returned as null, false, 0 or
 * -1 instead of being thrown.
 */
package com.welvelix.common.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.OpenableColumns;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.welvelix.common.AppContext;
import com.welvelix.common.OkHttpClientSingleton;
import com.welvelix.common.model.Size;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Device, screen, window, network and package helpers shared by the app.
 */
public class AndroidUtils {
    private static final String TAG = "AndroidUtils";

    /** Insets sides for {@link #applyWindowsInsetsType}: a bit each. */
    public static final int INSETS_SIDE_LEFT = 1;
    /**
     * The side flags combine with |: INSETS_SIDE_TOP | INSETS_SIDE_BOTTOM is 10, which pads only
     * the top and bottom.
     */
    public static final int INSETS_SIDE_TOP = 2;
    public static final int INSETS_SIDE_RIGHT = 4;
    public static final int INSETS_SIDE_BOTTOM = 8;

    private static final String ASSET_URL_PREFIX = "file:///android_asset/";
    private static final String PACKAGE_NAME_GOOGLE_PLAY = "com.android.vending";

    /**
     * The private constructor keeps the class static-only.
     */
    private AndroidUtils() {
    }

    /**
     * A plain holder that getVersionInfo fills from PackageInfo.
     */
    public static final class VersionInfo {
        public String versionName;
        public int versionCode;
    }

    // ---- Screen ----

    /**
     * @return {@link Configuration#ORIENTATION_LANDSCAPE}, {@link Configuration#ORIENTATION_PORTRAIT}
     * or {@link Configuration#ORIENTATION_SQUARE}
     */
    @SuppressWarnings("deprecation")
    public static int getScreenOrientation(Context context) {
        // For an Activity the window's display size is measured, which can yield SQUARE; any other
        // context falls back to the configuration's orientation value.
        if (context instanceof Activity) {
            Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            // Equal sides give SQUARE; for example, 1080x2400 gives portrait.
            if (size.x == size.y) {
                return Configuration.ORIENTATION_SQUARE;
            }
            return size.x < size.y ? Configuration.ORIENTATION_PORTRAIT : Configuration.ORIENTATION_LANDSCAPE;
        }
        return context.getResources().getConfiguration().orientation;
    }

    /** Width of the screen as currently held, in dp (the longer side in landscape). */
    public static int getCurrentScreenWidthInDp(Context context) {
        Configuration config = context.getResources().getConfiguration();
        if (config == null) {
            return 0;
        }
        // In landscape the larger of the two configuration sides is returned, so width 800 and
        // height 360 give 800.
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return Math.max(config.screenWidthDp, config.screenHeightDp);
        }
        return config.screenWidthDp;
    }

    /** Height of the current configuration, in dp. */
    public static int getCurrentScreenHeightInDp(Context context) {
        Configuration config = context.getResources().getConfiguration();
        return config == null ? 0 : config.screenHeightDp;
    }

    @SuppressWarnings("deprecation")
    public static Point getScreenSize(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        wm.getDefaultDisplay().getSize(point);
        return point;
    }

    public static Size getScreenSizeInDp(Context context) {
        Point point = getScreenSize(context);
        return new Size(DensityUtils.pxToDp(context, point.x), DensityUtils.pxToDp(context, point.y));
    }

    public static boolean isTablet(Context context) {
        // smallestScreenWidthDp stays the same when the device rotates, so the 600dp threshold
        // gives the same answer in both orientations.
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static boolean isRTL(Context context) {
        return context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    public static boolean isDarkMode(Context context) {
        // The mask keeps only the night bits of uiMode, which also carries the UI mode type bits.
        int nightMode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return nightMode == Configuration.UI_MODE_NIGHT_YES;
    }

    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        // Looks up the framework dimension by name; an id of 0 means it does not exist, and the
        // height is then 0.
        @SuppressLint("InternalInsetResource") @SuppressWarnings("DiscouragedApi")
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    /** Height of the navigation bar at the bottom, 0 when the device shows none there. */
    @SuppressWarnings("DiscouragedApi")
    public static int getNavigationBottomBarHeight(Context context) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        // A missing or false config_showNavigationBar resource means no navigation bar, so the
        // height is 0.
        if (id <= 0 || !resources.getBoolean(id)) {
            return 0;
        }
        int orientation = getScreenOrientation(context);
        // In landscape on phones the navigation bar is at the side, not the bottom.
        if (resources.getConfiguration().smallestScreenWidthDp < 600
                && orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return 0;
        }
        // Only PORTRAIT selects the portrait dimension, so both SQUARE and LANDSCAPE (tablet
        // landscape) read the landscape one.
        id = resources.getIdentifier(orientation == Configuration.ORIENTATION_PORTRAIT
                ? "navigation_bar_height" : "navigation_bar_height_landscape", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    /** System screen brightness, from 0 to 1; -1 when it can't be read. */
    public static float getScreenBrightness(Context context) {
        try {
            int value = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
            // The stored setting is divided by 255: a value of 128 gives about 0.502, and 255
            // gives 1.
            return value / 255f;
        } catch (Settings.SettingNotFoundException e) {
            Log.e(TAG, "Failed to read screen brightness", e);
            return -1;
        }
    }

    public static boolean isScreenOn(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // With no PowerManager the screen is reported as off.
        return pm != null && pm.isInteractive();
    }

    public static boolean isDeviceUnlocked(Context context) {
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // With no KeyguardManager the device counts as unlocked.
        return km == null || !km.isKeyguardLocked();
    }

    // ---- Views and window ----

    public static void setMargins(View view, int leftPx, int topPx, int rightPx, int bottomPx) {
        // Null views and views whose layout params carry no margins are left untouched;
        // requestLayout makes the new margins take effect.
        if (view != null && view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            params.setMargins(leftPx, topPx, rightPx, bottomPx);
            view.requestLayout();
        }
    }

    /**
     * Pads the view by the system bar insets on the given sides ({@link #INSETS_SIDE_LEFT} etc.).
     */
    public static void applyWindowsInsetsType(int sides, View view) {
        applyWindowsInsetsType(sides, view, WindowInsetsCompat.Type.systemBars());
    }

    /**
     * Pads the view, on the given sides, by the insets of the given {@link WindowInsetsCompat.Type}s,
     * on top of the padding it had when this was called.
     */
    public static void applyWindowsInsetsType(int sides, View view, int insetsTypes) {
        if (view == null) {
            return;
        }
        // The padding is captured once, at call time, and the listener adds insets to this base,
        // so later inset dispatches replace the extra amount instead of stacking it.
        final int left = view.getPaddingLeft();
        final int top = view.getPaddingTop();
        final int right = view.getPaddingRight();
        final int bottom = view.getPaddingBottom();
        ViewCompat.setOnApplyWindowInsetsListener(view, (v, insets) -> {
            Insets i = insets.getInsets(insetsTypes);
            // With sides TOP|BOTTOM, a base padding of 16 on every side and insets of 60 at the
            // top and 40 at the bottom, the padding becomes 16, 76, 16, 56.
            v.setPadding(left + ((sides & INSETS_SIDE_LEFT) != 0 ? i.left : 0),
                    top + ((sides & INSETS_SIDE_TOP) != 0 ? i.top : 0),
                    right + ((sides & INSETS_SIDE_RIGHT) != 0 ? i.right : 0),
                    bottom + ((sides & INSETS_SIDE_BOTTOM) != 0 ? i.bottom : 0));
            // The insets are returned unconsumed, so child views still receive them.
            return insets;
        });
        // Asks for a fresh dispatch so the listener also runs when insets were already applied
        // before it was set.
        ViewCompat.requestApplyInsets(view);
    }

    private static WindowInsetsControllerCompat insetsController(Window window) {
        return WindowCompat.getInsetsController(window, window.getDecorView());
    }

    public static void hideSystemBar(Activity activity) {
        WindowInsetsControllerCompat controller = insetsController(activity.getWindow());
        // Hidden bars come back for a while after a swipe from the edge, then hide again.
        controller.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
        controller.hide(WindowInsetsCompat.Type.systemBars());
    }

    public static void showSystemBar(Activity activity) {
        insetsController(activity.getWindow()).show(WindowInsetsCompat.Type.systemBars());
    }

    public static void showStatusBar(Activity activity) {
        insetsController(activity.getWindow()).show(WindowInsetsCompat.Type.statusBars());
    }

    public static void setStatusBarEnabled(Window window, boolean enabled) {
        if (enabled) {
            insetsController(window).show(WindowInsetsCompat.Type.statusBars());
        } else {
            insetsController(window).hide(WindowInsetsCompat.Type.statusBars());
        }
    }

    public static void setFitsSystemWindowsEnabled(Window window, boolean enabled) {
        WindowCompat.setDecorFitsSystemWindows(window, enabled);
    }

    /** Dark status bar icons when light is true. */
    public static void setLightStatusBar(Window window, boolean light) {
        insetsController(window).setAppearanceLightStatusBars(light);
    }

    /** Dark navigation bar icons when light is true. */
    public static void setLightNavigationBar(Window window, boolean light) {
        insetsController(window).setAppearanceLightNavigationBars(light);
    }

    /** Dark status bar text and icons when isLight (a light bar) is true, light ones otherwise. */
    public static void setStatusBarTextColor(Window window, boolean isLight) {
        // Only forwards to setLightStatusBar.
        setLightStatusBar(window, isLight);
    }

    /** Transparent navigation bar, its icons following the theme. */
    public static void setNavigationBarTransparent(Window window) {
        // Outside dark mode the bar counts as light, which gives dark navigation icons.
        setNavigationBarTransparent(window, !isDarkMode(window.getContext()));
    }

    @SuppressWarnings("deprecation")
    public static void setNavigationBarTransparent(Window window, boolean light) {
        window.setNavigationBarColor(Color.TRANSPARENT);
        // The contrast switch exists only from Android Q on; turning it off stops the system from
        // drawing its own contrast backdrop, so the bar stays transparent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            window.setNavigationBarContrastEnforced(false);
        }
        setLightNavigationBar(window, light);
    }

    // ---- Sound and vibration ----

    /** Music stream volume, from 0 to 1. */
    public static float getMusicVolumePercentage(Context context) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int max = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // A maximum of 0 returns 0 and avoids a division by zero; a volume of 7 out of 15 gives
        // about 0.467.
        return max <= 0 ? 0 : am.getStreamVolume(AudioManager.STREAM_MUSIC) / (float) max;
    }

    /** Sets the music stream volume, percent being from 0 to 1. */
    public static void tuneMusicSound(Context context, float percent) {
        // Clamps to the 0 to 1 range; 0.5 with a maximum of 15 rounds 7.5 up to 8.
        percent = Math.max(0, Math.min(1, percent));
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int max = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        try {
            am.setStreamVolume(AudioManager.STREAM_MUSIC, Math.round(percent * max), 0);
        } catch (SecurityException e) {
            Log.e(TAG, "Failed to set music volume", e);
        }
    }

    @SuppressWarnings("deprecation")
    @SuppressLint("MissingPermission")
    public static void vibratePhone(Context context, long milliseconds) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator == null || !vibrator.hasVibrator()) {
            return;
        }
        // From Android O on, a one-shot VibrationEffect at default amplitude is used; older
        // versions use the deprecated duration overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(milliseconds, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            vibrator.vibrate(milliseconds);
        }
    }

    // ---- App state and packages ----

    public static boolean isForeground() {
        return isForeground(false);
    }

    /**
     * @param includeService also count a running foreground service as foreground
     */
    public static boolean isForeground(boolean includeService) {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        // getMyMemoryState fills in the importance of this process only.
        ActivityManager.getMyMemoryState(info);
        int importance = info.importance;
        // Both foreground and visible importance count; a foreground service counts only when
        // includeService is true.
        if (importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                || importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE) {
            return true;
        }
        return includeService && importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND_SERVICE;
    }

    @Nullable
    public static VersionInfo getVersionInfo(Context context, String packageName) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            VersionInfo versionInfo = new VersionInfo();
            versionInfo.versionCode = packageInfo.versionCode;
            versionInfo.versionName = packageInfo.versionName;
            return versionInfo;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "Package not found: " + packageName, e);
            // An unknown package gives null after logging.
            return null;
        }
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        // An empty or null name returns false without asking the package manager.
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            context.getApplicationContext().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        } catch (SecurityException e) {
            Log.e(TAG, "Failed to query package " + packageName, e);
            return false;
        }
    }

    public static boolean isInstalledFromGooglePlay(Context context) {
        PackageManager pm = context.getPackageManager();
        String installer;
        try {
            // From Android R on, the installer comes from InstallSourceInfo, and earlier versions
            // use the deprecated direct call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                installer = pm.getInstallSourceInfo(context.getPackageName()).getInstallingPackageName();
            } else {
                installer = pm.getInstallerPackageName(context.getPackageName());
            }
        } catch (PackageManager.NameNotFoundException | IllegalArgumentException e) {
            Log.e(TAG, "Failed to get installer", e);
            return false;
        }
        // The constant is on the left, so a null installer gives false instead of throwing.
        return PACKAGE_NAME_GOOGLE_PLAY.equals(installer);
    }

    /** Opens the launcher activity of the package; false when it has none. */
    public static boolean startApp(Activity activity, String packageName) {
        // Null means the package is not installed or has no launcher activity.
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            return false;
        }
        try {
            activity.startActivity(intent);
            return true;
        } catch (Exception e) {
            Log.e(TAG, "Failed to start " + packageName, e);
            return false;
        }
    }

    @Nullable
    public static Drawable getAppIcon(Context context, String packageName) {
        try {
            return context.getPackageManager().getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "Package not found: " + packageName, e);
            return null;
        }
    }

    @Nullable
    public static String getAppName(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
            return pm.getApplicationLabel(info).toString();
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "Package not found: " + packageName, e);
            return null;
        }
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    @SuppressLint("PrivateApi")
    @Nullable
    public static String getSystemProperty(String key) {
        try {
            // Calls the hidden SystemProperties.get(String) through reflection; any lookup or
            // invoke failure gives null.
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", String.class);
            return (String) get.invoke(null, key);
        } catch (Exception e) {
            Log.e(TAG, "Failed to read system property " + key, e);
            return null;
        }
    }

    /** Upper-case region code: the network's when a SIM is in, else the default locale's. */
    public static String getRegion(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        // The SIM country is only checked for being non-empty; the network country is what gets
        // returned, and when it is empty the default locale's country is used, for example "US"
        // from en_US, or "" if the locale has none.
        if (tm != null && !TextUtils.isEmpty(tm.getSimCountryIso())) {
            String iso = tm.getNetworkCountryIso();
            if (!TextUtils.isEmpty(iso)) {
                return iso.toUpperCase(Locale.ROOT);
            }
        }
        return Locale.getDefault().getCountry().toUpperCase(Locale.ROOT);
    }

    // ---- Network ----

    @SuppressWarnings("deprecation")
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // Uses the deprecated NetworkInfo API; with no active network the result is false.
        return activeNetwork != null && activeNetwork.isAvailable();
    }

    @SuppressWarnings("deprecation")
    public static boolean isUsingVPN(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        // True only when a network of type TYPE_VPN exists and is connected.
        NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_VPN);
        return info != null && info.isConnected();
    }

    /** The first IPv4 address of this device that is not loopback, or null. */
    @Nullable
    public static String getIpAddress() {
        try {
            // Interfaces and addresses are scanned in enumeration order and IPv6 addresses are
            // skipped; any exception, including a null interface list reaching Collections.list,
            // gives null.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Failed to get ip address", e);
        }
        return null;
    }

    /** The body of the URL as text, or null on failure. */
    @Nullable
    public static String fetchContent(String url) {
        // A null or empty URL returns null before any request is built.
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        Request request = new Request.Builder().url(url).build();
        // execute() runs the call on the calling thread and blocks it; the try-with-resources
        // closes the response, and with it the body.
        try (Response response = OkHttpClientSingleton.getInstance().newCall(request).execute()) {
            ResponseBody body = response.body();
            // A non-2xx status or a missing body logs the code and gives null.
            if (!response.isSuccessful() || body == null) {
                Log.e(TAG, "Failed to fetch " + url + ", code: " + response.code());
                return null;
            }
            return body.string();
        } catch (IOException | IllegalArgumentException e) {
            Log.e(TAG, "Failed to fetch " + url, e);
            return null;
        }
    }

    @Nullable
    public static String downloadFile(String url) {
        // Same as the two-argument form, but with no extra headers.
        return downloadFile(url, null);
    }

    /**
     * Downloads the URL (or copies a file:///android_asset/ one) into the cache folder, named by the
     * URL's hash, and returns the path; a file already there is reused. Null on failure.
     */
    @Nullable
    public static String downloadFile(String url, @Nullable Map<String, String> headers) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        Context context = AppContext.get();
        // The external cache is preferred, and the internal cache is used when the external one is
        // unavailable.
        File cacheDir = context.getExternalCacheDir();
        if (cacheDir == null) {
            cacheDir = context.getCacheDir();
        }
        // The name is the URL's SHA-1 in hex (40 characters), so the same URL always maps to the
        // same file.
        File cacheFile = new File(new File(cacheDir, "th_common_download_cache"), sha1Hex(url));
        // Only existence is checked, so an earlier download is returned as-is without contacting
        // the network.
        if (cacheFile.exists()) {
            return cacheFile.getAbsolutePath();
        }
        File parent = cacheFile.getParentFile();
        // Creating the folder is attempted only when it is missing; a failed mkdirs gives null.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            Log.e(TAG, "Failed to create " + parent);
            return null;
        }

        // Asset URLs are copied out of the app's assets instead of being requested, so headers
        // play no part for them.
        if (url.startsWith(ASSET_URL_PREFIX)) {
            try (InputStream is = context.getAssets().open(url.substring(ASSET_URL_PREFIX.length()))) {
                return copyToFile(is, cacheFile) ? cacheFile.getAbsolutePath() : null;
            } catch (IOException e) {
                Log.e(TAG, "Failed to open asset " + url, e);
                return null;
            }
        }

        Request.Builder builder = new Request.Builder();
        try {
            // A malformed URL throws here and gives null before any network call.
            builder.url(url);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "Bad url " + url, e);
            return null;
        }
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                // Entries with a null key or value are skipped.
                if (entry.getKey() != null && entry.getValue() != null) {
                    builder.addHeader(entry.getKey(), entry.getValue());
                }
            }
        }
        try (Response response = OkHttpClientSingleton.getInstance().newCall(builder.build()).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                Log.e(TAG, "Failed to download " + url + ", code: " + response.code());
                return null;
            }
            // The body stream is copied while the response is still open; a failed copy or rename
            // gives null.
            return copyToFile(body.byteStream(), cacheFile) ? cacheFile.getAbsolutePath() : null;
        } catch (IOException e) {
            Log.e(TAG, "Failed to download " + url, e);
            return null;
        }
    }

    private static boolean copyToFile(InputStream is, File file) {
        // The data is written to a ".tmp" sibling and renamed only when complete, so
        // downloadFile's exists() check never sees a half-written cache file.
        File tmp = new File(file.getPath() + ".tmp");
        try (OutputStream os = new FileOutputStream(tmp)) {
            byte[] buf = new byte[8192];
            int len;
            // read returns -1 at end of stream, which ends the loop.
            while ((len = is.read(buf)) > 0) {
                os.write(buf, 0, len);
            }
        } catch (IOException e) {
            Log.e(TAG, "Failed to write " + file, e);
            // The partial temp file is removed when writing fails.
            tmp.delete();
            return false;
        }
        // The rename result becomes the method's result.
        return tmp.renameTo(file);
    }

    private static String sha1Hex(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            byte[] bytes = digest.digest(text.getBytes(java.nio.charset.StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // %02x prints each byte as two unsigned lowercase hex digits, so -1 becomes "ff"
                // and the 20-byte digest yields 40 characters.
                sb.append(String.format(Locale.ROOT, "%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // If SHA-1 is unavailable, the name falls back to String.hashCode in hex, at most 8
            // characters.
            return Integer.toHexString(text.hashCode());
        }
    }

    // ---- Files and sharing ----

    /** A content URI from the app's file provider (authority: package name + ".core.fileProvider"). */
    public static Uri getFileUri(Context context, File file) {
        // A null file gives a null Uri; getUriForFile throws IllegalArgumentException for files
        // outside the provider's configured paths.
        if (file == null) {
            return null;
        }
        return FileProvider.getUriForFile(context, context.getPackageName() + ".core.fileProvider", file);
    }

    @Nullable
    public static String getDisplayName(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            // file: URIs have no content provider to ask, so the last path segment is used as the
            // name.
            return uri.getLastPathSegment();
        }
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            // An empty cursor or a failed query falls through to the last path segment.
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            Log.e(TAG, "Failed to query display name of " + uri, e);
        }
        return uri.getLastPathSegment();
    }

    public static String getFormatDate(long timeMillis) {
        // A new formatter is built on each call and uses the default locale and time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(timeMillis));
    }

    public static void shareFile(@NonNull Context context, File file) {
        String type = null;
        String ext = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString());
        if (!TextUtils.isEmpty(ext)) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase(Locale.ROOT));
        }
        Intent share = new Intent(Intent.ACTION_SEND);
        share.putExtra(Intent.EXTRA_STREAM, getFileUri(context, file));
        share.setType(type != null ? type : "*/*");
        // Lets the receiving app read the content URI.
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startChooser(context, share, file.getName());
    }

    public static void shareFile(@NonNull Context context, List<File> files) {
        if (files == null || files.isEmpty()) {
            return;
        }
        // A single file goes through the ACTION_SEND path, which picks a specific MIME type.
        if (files.size() == 1) {
            shareFile(context, files.get(0));
            return;
        }
        ArrayList<Uri> uris = new ArrayList<>();
        for (File file : files) {
            uris.add(getFileUri(context, file));
        }
        Intent share = new Intent(Intent.ACTION_SEND_MULTIPLE);
        share.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        // Multiple files use a generic type, and the chooser title is the first file's name.
        share.setType("*/*");
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startChooser(context, share, files.get(0).getName());
    }

    private static void startChooser(Context context, Intent intent, String title) {
        Intent chooser = Intent.createChooser(intent, title);
        // A context that is not an Activity has no task of its own, so the chooser needs
        // FLAG_ACTIVITY_NEW_TASK to start.
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }
}
