/*
 * Static Android helpers grouped around a few call paths. The window helpers wrap the decor view
 * in a WindowInsetsControllerCompat to set system bar colors, icon appearance and visibility, and
 * setNavigationBarLightByTheme decides through isDarkMode. shareFile and shareFiles turn files
 * into URIs via getFileUri and createFileUri, then launch a chooser. downloadFile names a cache
 * file with digestHex, copies an asset or fetches over the shared OkHttp client, and returns the
 * cached path. The remaining methods query device state; getCountryCode reads the shared
 * fakeRegion field, and getNavigationBarHeight relies on getSystemProperty and
 * getDisplayOrientation.
 */
package app.util2;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;


import com.welvelix.common.activity.ThinkActivity;


import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.logging.Logger;

import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.OkHttpClient;

import com.welvelix.common.AppContext;
import com.welvelix.common.ThinkCrashlytics;
import com.welvelix.common.OkHttpClientSingleton;
import app.logging.Logger2;

import app.rom.OppoRomInfo;
import app.rom.VivoRomInfo;

import screen.ScreenSizeDp;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import okio.BufferedSink;
import okio.Okio;


public final class AppUtils {

    public static final Logger2 logger = new Logger2(Logger2.createTag(""));

    /**
     * Region override for getCountryCode: any non-empty value is returned as is, skipping the SIM
     * and locale lookup; null or empty turns the override off.
     */
    public static String fakeRegion = null;

    /**
     * A color with luminance above 0.5 counts as light. For example, white (1.0) requests the
     * light-bar appearance (dark icons) and black (0.0) does not.
     */
    public static void setNavigationBarColorAdaptive(@NonNull Window window, int color) {
        boolean isLight = ColorUtils.calculateLuminance(color) > 0.5d;
        setNavigationBarColorAndLight(window, color, isLight);
    }

    /**
     * Sets the icon appearance directly from forceLight rather than from the color. On API 28 and
     * up the divider gets the same color, so no contrasting line shows between content and bar.
     */
    public static void setNavigationBarColorAndLight(@NonNull Window window, int color, boolean forceLight) {
        View decorView = window.getDecorView();
        WindowInsetsControllerCompat windowController = new WindowInsetsControllerCompat(window, decorView);
        windowController.setAppearanceLightNavigationBars(forceLight);
        window.setNavigationBarColor(color);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            window.setNavigationBarDividerColor(color);
        }
    }

    /**
     * Uses the light appearance whenever isDarkMode is false, so the app's forced night mode wins
     * over the system setting.
     */
    public static void setNavigationBarLightByTheme(@NonNull Window window) {
        setNavigationBarLight(window, !isDarkMode(window.getContext()));
    }

    /**
     * @see #setLightStatusBar(Window, boolean)
     **/
    public static void setNavigationBarLight(@NonNull Window window, boolean isLight) {
        // The bar is made transparent so content drawn behind it shows through; only the icon
        // appearance follows isLight.
        window.setNavigationBarColor(Color.TRANSPARENT);

        // On API 29 and up this turns off the system contrast scrim that could otherwise be drawn
        // behind a transparent navigation bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            window.setNavigationBarContrastEnforced(false);
        }

        View decorView = window.getDecorView();
        WindowInsetsControllerCompat windowController = new WindowInsetsControllerCompat(window, decorView);
        windowController.setAppearanceLightNavigationBars(isLight);
    }

    /**
     * @deprecated设置状态栏文字图标是深色还是浅色
     */
    @Deprecated
    public static void setLightStatusBarLegacy(Window window, boolean isLight) {
        View decorView = window.getDecorView();
        WindowInsetsControllerCompat windowController = new WindowInsetsControllerCompat(window, decorView);
        windowController.setAppearanceLightStatusBars(isLight);
    }

    /**
     * True asks for dark status bar icons suited to a light background; false asks for light
     * icons.
     */
    public static void setLightStatusBar(Window window, boolean isLight) {
        View decorView = window.getDecorView();
        WindowInsetsControllerCompat windowController = new WindowInsetsControllerCompat(window, decorView);
        windowController.setAppearanceLightStatusBars(isLight);
    }

    public static void shareFile(@NonNull Context context, File file) {
        // The MIME type comes from the lowercased extension. When FileUtils reports no extension,
        // the wildcard type is used instead.
        String ext = FileUtils.getFileExtension(file.getName());
        String type;
        if (ext != null) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase());
        } else {
            type = "*/*";
        }

        logger.info("MimeType: " + type + ", file: " + file.getAbsolutePath());
        Intent share = new Intent(Intent.ACTION_SEND);
        share.putExtra(Intent.EXTRA_STREAM, getFileUri(context, file));
        share.setType(type);
        // Lets the receiving app read the URI from getFileUri, which on API 26 and up is a
        // FileProvider content URI it could not open otherwise.
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // The file name becomes the chooser title.
        Intent chooserIntent = Intent.createChooser(share, file.getName());
        // Context类型的context需要设置FLAG_ACTIVITY_NEW_TASK
        if (!(context instanceof Activity)) {
            chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooserIntent);
    }

    /**
     * A null or empty list does nothing. A single file goes through shareFile so it gets a type
     * from its extension; two or more files are sent as one ACTION_SEND_MULTIPLE with a wildcard
     * type, and the chooser is titled with the first file's name.
     */
    public static void shareFiles(@NonNull Context context, List<File> files) {
        if (files == null || files.isEmpty()) {
            return;
        }
        if (files.size() == 1) {
            shareFile(context, files.get(0));
            return;
        }

        ArrayList<Uri> fileUris = new ArrayList<>();
        for (File file : files) {
            Uri uri = getFileUri(context, file);
            fileUris.add(uri);
        }

        Intent share = new Intent(Intent.ACTION_SEND_MULTIPLE);
        share.putParcelableArrayListExtra(Intent.EXTRA_STREAM, fileUris);
        // Type */*可以适应各种数据类型
        share.setType("*/*");
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent chooserIntent = Intent.createChooser(share, files.get(0).getName());
        // Context类型的context需要设置FLAG_ACTIVITY_NEW_TASK
        if (!(context instanceof Activity)) {
            chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooserIntent);
    }

    /**
     * Shows both status and navigation bars again, which undoes the hide done in
     * initWindowAppearance.
     */
    public static void setDepthFunc(@NonNull Activity activity) {
        Window window = activity.getWindow();
        View decorView = window.getDecorView();
        WindowInsetsControllerCompat windowController = new WindowInsetsControllerCompat(window, decorView);
        windowController.show(WindowInsetsCompat.Type.systemBars());
    }

    /**
     * The volume is clamped to 0..1, scaled by the music stream's maximum and truncated. For
     * example, 0.5 with a maximum of 15 gives index 7. Flags 0 means no volume UI is shown, and a
     * SecurityException is only logged.
     */
    public static void setMusicVolume(float volume, Context context) {
        if (volume < 0) {
            volume = 0;
        }
        if (volume > 1) {
            volume = 1;
        }
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int curr = (int) (volume * max);
        try {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, curr, 0);
        } catch (SecurityException e) {
            logger.error(null, e);
        }
    }

    @SuppressWarnings("unchecked")
    public static String downloadFile(String url, HashMap header) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        File externalCacheDir = AppContext.context.getExternalCacheDir();
        if (externalCacheDir == null) {
            externalCacheDir = AppContext.context.getCacheDir();
        }
        String subDir = "/th_common_download_cache";
        String path = externalCacheDir.getPath() + subDir + "/" + digestHex(url);
        File cacheFile = new File(path);
        if (cacheFile.exists()) {
            logger.info("Already download in cache. Just return the cache path.");
            return path;
        }

        InputStream is = null;
        OutputStream os = null;
        try {
            // 支持file:///android_asset/ path
            String prefix = "file:///android_asset/";
            // Only URLs with the asset prefix are opened here. For any other url, is stays null
            // and control falls through to the network request below.
            if (url.startsWith(prefix)) {
                String assetPath = url.substring(prefix.length());
                logger.info("asset path: " + assetPath);
                is = AppContext.context.getAssets().open(assetPath);
            }

            if (is != null) {
                FileUtils.ensureParentDirectory(cacheFile);
                os = new FileOutputStream(cacheFile);
                int readLen;
                // Copies until read returns -1 at end of stream.
                byte[] buf = new byte[8196];
                while ((readLen = is.read(buf)) > 0) {
                    os.write(buf, 0, readLen);
                }
                return path;
            }
        } catch (IOException e) {
            logger.error(null, e);
        } finally {
            // Closes both streams on every exit, including the early return after a successful
            // copy.
            IoUtils.closeQuietly(is);
            IoUtils.closeQuietly(os);
        }

        logger.info("==> downloadFromNetwork, url: " + url);
        okhttp3.OkHttpClient client = OkHttpClientSingleton.getInstance();
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder();
        builder.url(url);
        // headers
        if (header != null && !header.isEmpty()) {
            // The raw map is read as String keys and values; entries with a null value are
            // skipped, and a non-String key or value would throw ClassCastException.
            Set<String> keys = (Set<String>) header.keySet();
            for (String key : keys) {
                String value = (String) header.get(key);
                if (value != null) {
                    builder.addHeader(key, value);
                }
            }
        }

        // try-with-resources closes the response on every path. A non-2xx status returns null
        // without creating a file.
        try (okhttp3.Response resp = client.newCall(builder.build()).execute()) {
            if (!resp.isSuccessful()) {
                logger.error("isSuccessful is false", null);
                return null;
            }

            okhttp3.ResponseBody body = resp.body();
            if (body != null) {
                FileUtils.ensureParentDirectory(cacheFile);
                // writeAll streams the whole body into the file. The sink is closed before the
                // return, so the data is flushed when the path is handed out.
                try (BufferedSink sink = Okio.buffer(Okio.sink(cacheFile))) {
                    sink.writeAll(body.source());
                }
                logger.info("Saved to " + cacheFile.getAbsolutePath() + ", url: " + url);
                return path;
            } else {
                logger.error("Response Body is null", null);
            }
        } catch (IOException e) {
            logger.error(null, e);
            // A partly written file would be taken as a finished download on the next call
            cacheFile.delete();
        }
        return null;
    }

    /**
     * dp
     */
    public static float getSmallestScreenWidthDp(Context context) {
        // The result is in dp. In landscape it is the larger of the configured width and height,
        // e.g. 800×360 gives 800. Otherwise, including portrait and undefined orientation, it is
        // the configured width. A null configuration gives 0.
        Resources resources = context.getResources();
        Configuration config = resources.getConfiguration();
        if (config == null) {
            return 0;
        }

        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return Math.max(config.screenWidthDp, config.screenHeightDp);
        }
        return config.screenWidthDp;
    }

    public static Uri getFileUri(Context context, File file) {
        // API 26 and up gets a FileProvider content URI; older releases get a plain file URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return createFileUri(context, file, true);
        } else {
            return createFileUri(context, file, false);
        }
    }

    @SuppressLint("ObsoleteSdkInt")
    @Nullable
    public static Uri createFileUri(Context context, File file, boolean useFileProvider) {
        // A null file yields null.
        if (file == null) {
            return null;
        }

        if (useFileProvider) {
            // The authority is the package name plus ".core.fileProvider" and must match a
            // provider declared in the manifest. The file must lie under one of that provider's
            // configured paths, otherwise getUriForFile throws IllegalArgumentException.
            return FileProvider.getUriForFile(context,
                    context.getPackageName() + ".core.fileProvider",
                    file);
        } else {
            return Uri.fromFile(file);
        }
    }

    /**
     * Returns the navigation bar height in pixels, or 0 in these cases: the framework says no bar
     * is shown, either of the two vendor ROM checks below matches, or a device with smallest width
     * under 600 dp is in landscape.
     */
    public static int getNavigationBarHeight(Context context) {
        Resources resources = context.getResources();

        // Navigation Bar是否显示
        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id <= 0 || !resources.getBoolean(id)) {
            return 0;
        }

        Logger2 logger = OppoRomInfo.LOG;
        String opporom = AppUtils.getSystemProperty("ro.build.version.opporom");
        if (!TextUtils.isEmpty(opporom)) {
            return 0;
        }
        if (VivoRomInfo.isVivo()) {
            return 0;
        }

        resources = context.getResources();
        int orientation = getDisplayOrientation(context);
        // 横屏竖屏的nav_height不一样
        if (resources.getConfiguration().smallestScreenWidthDp >= 600
                || orientation != Configuration.ORIENTATION_LANDSCAPE) {
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                id = resources.getIdentifier("navigation_bar_height", "dimen", "android");
            } else {
                id = resources.getIdentifier("navigation_bar_height_landscape", "dimen", "android");
            }
            if (id > 0) {
                return resources.getDimensionPixelSize(id);
            }
        }

        return 0;
    }

    /**
     * Checks the VPN network's info from the application context. Returns false when the
     * ConnectivityManager or that network info is missing.
     */
    public static boolean isVpnConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }

        NetworkInfo networkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_VPN);
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Resolution order: fakeRegion, then the network country ISO (only when the SIM reports a
     * country), then the default locale's country. Each is uppercased. For example, SIM "us" with
     * network "de" gives "DE". With no SIM country the locale country is used, which can be an
     * empty string.
     */
    public static String getCountryCode(Context context) {
        if (!TextUtils.isEmpty(fakeRegion)) {
            logger.info("Return fake region: " + fakeRegion);
            return fakeRegion;
        }

        TelephonyManager telephonyManager = (TelephonyManager) context.getApplicationContext()
                .getSystemService(Context.TELEPHONY_SERVICE);
        String regionCode = null;

        // 根据运营商card所属地获取
        boolean validSim = telephonyManager != null
                && !TextUtils.isEmpty(telephonyManager.getSimCountryIso());
        if (validSim) {
            String isoCode = telephonyManager.getNetworkCountryIso();
            if (!TextUtils.isEmpty(isoCode)) {
                regionCode = isoCode.toUpperCase(Locale.ROOT);
            }
        }

        if (!TextUtils.isEmpty(regionCode)) {
            return regionCode;
        }

        regionCode = Locale.getDefault().getCountry().toUpperCase();
        return regionCode;
    }

    /**
     * @return {@link Configuration#ORIENTATION_LANDSCAPE},
     * {@link Configuration#ORIENTATION_PORTRAIT} or
     * {@link Configuration#ORIENTATION_SQUARE}
     */
    public static int getDisplayOrientation(Context context) {
        // For an Activity the orientation comes from the default display's pixel size, e.g.
        // 1080×2400 gives portrait and equal sides give square. Any other context uses the
        // configuration value, which can also be undefined.
        int orientation;
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            Display display = activity.getWindowManager().getDefaultDisplay();
            if (display.getWidth() == display.getHeight()) {
                orientation = Configuration.ORIENTATION_SQUARE;
            } else { //if width < height
                if (display.getWidth() < display.getHeight()) {
                    orientation = Configuration.ORIENTATION_PORTRAIT;
                } else { // width > height
                    orientation = Configuration.ORIENTATION_LANDSCAPE;
                }
            }
        } else {
            Resources res = context.getResources();
            orientation = res.getConfiguration().orientation;
        }
        return orientation;
    }

    /**
     * Pixel size of the default display as reported by Display.getSize, looked up through the
     * given context's WindowManager.
     */
    public static Point getScreenSize(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        return point;
    }

    /**
     * Same size as getScreenSize, converted to dp with DensityUtils.pxToDp.
     */
    public static ScreenSizeDp getScreenSizeDp(Context context) {
        Point point = getScreenSize(context);
        float width = DensityUtils.pxToDp(point.x);
        float height = DensityUtils.pxToDp(point.y);
        ScreenSizeDp screenSize = new ScreenSizeDp();
        screenSize.widthDp = width;
        screenSize.heightDp = height;
        return screenSize;
    }

    @SuppressLint("PrivateApi")
    public static String getSystemProperty(String key) {
        String ret;
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", String.class);
            ret = (String) get.invoke(null, key);
        } catch (Exception e) {
            logger.error(null, e);
            return null;
        }
        return ret;
    }

    /**
     * Plain holder filled by getPackageVersion.
     */
    public static final class VersionInfo2 {
        public String versionName;
        public int versionCode;
    }

    /**
     * Copies the int versionCode and versionName of the installed package. Returns null when the
     * package is not found.
     */
    public static VersionInfo2 getPackageVersion(Context context, String packageName) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            VersionInfo2 versionInfo = new VersionInfo2();
            versionInfo.versionCode = packageInfo.versionCode;
            versionInfo.versionName = packageInfo.versionName;
            return versionInfo;
        } catch (PackageManager.NameNotFoundException e) {
            logger.error(null, e);
        }
        return null;
    }

    /**
     * Returns the uppercase hex of the digest of input, or null if the digest algorithm cannot be
     * obtained. downloadFile uses it as the cache file name.
     */
    public static String digestHex(String input) {
        try {
            MessageDigest digest = MessageDigest.getInstance("");
            digest.update(input.getBytes(), 0, input.length());
            return HexUtils.bytesToHex(digest.digest());
        } catch (NoSuchAlgorithmException e) {
            logger.error(null, e);
        }
        return null;
    }

    /**
     * Creates the parent directory first and compresses at quality 100. Returns false only when an
     * IOException occurs while opening, writing, flushing or closing the file.
     */
    public static boolean saveBitmap(Bitmap bitmap, File file, Bitmap.CompressFormat format) {
        FileUtils.ensureParentDirectory(file);
        try (FileOutputStream os = new FileOutputStream(file)) {
            bitmap.compress(format, 100, os);
            os.flush();
            os.close();
            return true;
        } catch (IOException e) {
            logger.error(null, e);
            return false;
        }
    }

    public static boolean hasNotificationPermission(Context context) {
        // POST_NOTIFICATIONS is a runtime permission only from API 33, so older devices report
        // true.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            // No notification permission on older devices
            return true;
        } else {
            String permission = Manifest.permission.POST_NOTIFICATIONS;
            return PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(context, permission);
        }
    }

    /**
     * Checks whether this app's manifest requests the permission, not whether it is granted. The
     * match ignores case, and a missing own package gives false.
     */
    public static boolean hasDeclaredPermission(ThinkActivity activity, String permission) {
        PackageInfo packageInfo;
        try {
            packageInfo = activity.getPackageManager()
                    .getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        String[] requestedPermissions = packageInfo.requestedPermissions;
        if (requestedPermissions != null) {
            for (String requested : requestedPermissions) {
                if (requested.equalsIgnoreCase(permission)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Sets up immersive mode: both system bars are hidden and a swipe shows them briefly. On API
     * 28 and up content may extend into short-edge display cutouts.
     */
    public static void initWindowAppearance(@NonNull FragmentActivity activity) {
        Window window = activity.getWindow();
        View decorView = window.getDecorView();
        WindowInsetsControllerCompat windowController = new WindowInsetsControllerCompat(window, decorView);
        windowController.hide(WindowInsetsCompat.Type.systemBars());
        windowController.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams params = activity.getWindow().getAttributes();
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            activity.getWindow().setAttributes(params);
        }
    }

    /**
     * An empty name gives false. Without the QUERY_ALL_PACKAGES grant, a resolvable ACTION_MAIN
     * activity in the package counts as installed. Otherwise getPackageInfo decides: not-found is
     * silently false, and a SecurityException is logged, reported, and also gives false.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }

        // trick one
        String header = "android.permission.QUERY_ALL_PACKAGES";
        boolean noQueryPermission = ContextCompat.checkSelfPermission(context, header) != PackageManager.PERMISSION_GRANTED;
        if (noQueryPermission) {
            PackageManager packageManager = context.getPackageManager();
            final Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setPackage(packageName);
            List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, 0);
            if (!activities.isEmpty()) {
                return true;
            }
        }

        // trick two
        boolean installed = false;
        Context appContext = context.getApplicationContext();
        PackageManager pm = appContext.getPackageManager();
        if (pm != null) {
            try {
                pm.getPackageInfo(packageName, 0);
                installed = true;
            } catch (PackageManager.NameNotFoundException e) {
            } catch (SecurityException e) {
                logger.error(null, e);
                ThinkCrashlytics.getInstance().logException(e);
            }
        }
        return installed;
    }

    public static boolean isDarkMode(Context context) {
        int mode = AppCompatDelegate.getDefaultNightMode();
        // 1 and 2 are AppCompatDelegate's forced no-night and night modes. Every other mode falls
        // back to the night bit of the current configuration's uiMode.
        if (mode == 1) {
            return false;
        }
        if (mode == 2) {
            return true;
        }

        Configuration config = context.getResources().getConfiguration();
        int currentNightMode = config.uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return currentNightMode == Configuration.UI_MODE_NIGHT_YES;
    }

    @SuppressLint("InlinedApi")
    public static boolean isAppInForeground(boolean includeService) {
        ActivityManager.RunningAppProcessInfo appProcessInfo = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(appProcessInfo);
        if (includeService) {
            if (appProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    || appProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE
                    || appProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND_SERVICE) {
                return true;
            }
            return false;
        } else {
            if (appProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    || appProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE) {
                return true;
            }
            return false;
        }
    }

    /**
     * True when an active network exists and reports itself available. It does not test whether
     * the network is connected or can reach any host.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if ((activeNetwork != null) && activeNetwork.isAvailable()) {
            return true;
        }

        return false;
    }

    /**
     * True when the resources' configuration lays out right to left.
     */
    public static boolean isRtlLayout(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        return configuration.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * Margins apply only when the layout params support them; otherwise the call changes nothing.
     * requestLayout makes the new margins take effect.
     */
    public static void setViewMargins(View view, int leftPx, int topPx, int rightPx, int bottomPx) {
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            params.setMargins(leftPx, topPx, rightPx, bottomPx);
            view.requestLayout();
        }
    }
}
