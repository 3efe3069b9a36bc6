/*
 * Collects static helpers for the video player screen. They convert times between milliseconds,
 * seconds and percentages, set margins, capture a frame from a SurfaceView, copy one playlist item
 * into a MediaItemData, store and order toolbar actions, and resolve window insets for the
 * controls and title bar. The toolbar helpers form a chain: getToolbarActions parses a JSON array
 * of action codes read through ThVideoPlayerConfigHost, getToolbarActionsForDisplay appends the
 * edit button, and the overload that takes a media item drops favorite for online playback.
 * setToolbarActions writes the same JSON form back. The inset helpers take, for each side, the
 * largest of several inset sources.
 */
package com.welvelix.thvideoplayer.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.PixelCopy;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.graphics.Insets;
import androidx.core.view.DisplayCutoutCompat;
import androidx.core.view.WindowInsetsCompat;

import com.welvelix.common.ThLog;
import com.welvelix.common.util.AndroidUtils;
import com.welvelix.thvideoplayer.ThVideoPlayer;
import com.welvelix.thvideoplayer.ThVideoPlayerConfigHost;
import com.welvelix.thvideoplayer.common.FileActionProvider;
import com.welvelix.thvideoplayer.model.MediaItemData;
import com.welvelix.thvideoplayer.model.ToolActionType;
import com.welvelix.thvideoplayer.model.dataadapter.VideoPlayAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 工具方法
 */
public class ThVideoPlayerUtils {

    public static boolean sDisableSheetAnimation = false;

    private static final ThLog gDebug = ThLog.createCommonLogger("ThVideoPlayerUtils");

    // 向下取整毫秒数转秒数
    public static long milliSecondsToSecondsWithFloor(long milliSeconds) {
        // Example: 2999 ms gives 2.999, which floors to 2. A negative value such as -1 ms floors
        // to -1, not 0.
        return (int) Math.floor(milliSeconds * 1.0d / (1000.0d));
    }

    /**
     * 设置View的边距
     */
    public static void setMargins(View view, int left, int top, int right, int bottom) {
        // Margins change only when the view already has margin-capable layout params; otherwise
        // the call does nothing. requestLayout makes the new margins take effect.
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            layoutParams.setMargins(left, top, right, bottom);
            view.requestLayout();
        }
    }

    /**
     * 毫秒值转计算视频播放进度
     *
     * @param currentPosition 当前播放进度，以毫秒为单位
     * @param duration        视频总长度，以毫秒为单位
     * @return 百分比进度（0～100）
     */
    public static int calculateProgress(long currentPosition, long duration) {
        // A zero position returns 0 before any arithmetic is done.
        if (currentPosition == 0) {
            return 0;
        }

        // Both values are floored to whole seconds first, so progress moves in whole-second steps.
        // For example, 90500 ms of 180999 ms becomes 90 of 180 seconds, which gives 50.
        int currentPositionWithSecond = (int) Math.floor(currentPosition * 1.0d / (1000.0d));
        int durationWithSecond = (int) Math.floor(duration * 1.0d / (1000.0d));

        int progressPercent = 0;
        // A duration under one second floors to 0 seconds; progress then stays 0 and no division
        // by zero happens.
        if (durationWithSecond > 0) {
            progressPercent = (currentPositionWithSecond * 100) / durationWithSecond;
        }

        // The clamps keep the result between 0 and 100 for negative positions or positions past
        // the end. For example, 200 s of 180 s computes 111 and is clamped to 100.
        if (progressPercent < 0) {
            progressPercent = 0;
        }

        if (progressPercent > 100) {
            progressPercent = 100;
        }
        return progressPercent;
    }

    /**
     * 毫秒时间转秒整形（向下取整，限幅 0～Integer.MAX_VALUE）
     */
    public static int millisToSecondsSafe(long milliseconds) {
        // Non-positive input gives 0. Larger values are divided and truncated, so 1999 ms gives 1.
        if (milliseconds <= 0L) {
            return 0;
        }
        long seconds = milliseconds / 1000L;
        // Second counts beyond int range are capped at Integer.MAX_VALUE so the cast below cannot
        // wrap.
        if (seconds > Integer.MAX_VALUE) {
            return Integer.MAX_VALUE;
        }
        return (int) seconds;
    }

    /**
     * 将毫秒时长转为「整秒」进度，不超过总时长的整秒数。
     */
    public static int millisToProgressInSeconds(long timeMillis, long durationMillis) {
        // Example: 65400 ms with a 60900 ms duration gives 65 and 60 seconds, and the result is
        // capped at 60 so it never exceeds the whole-second duration.
        if (timeMillis <= 0L || durationMillis <= 0L) {
            return 0;
        }
        long ts = timeMillis / 1000L;
        long ds = durationMillis / 1000L;
        // A duration under one second truncates to 0 seconds, so progress is 0.
        if (ds <= 0) {
            return 0;
        }
        if (ts > ds) {
            return (int) ds;
        }
        return (int) ts;
    }

    public static long progressInSecondsToMillis(int progressSeconds) {
        // The long literal makes the multiplication happen in long arithmetic, so large second
        // counts do not overflow int.
        return progressSeconds * 1000L;
    }

    /**
     * 视频截图
     *
     * @param context {@link android.content.Context}
     * @param mainView 根布局
     * @param surfaceView 视频渲染承载的 SurfaceView
     * @return null 表示失败
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    @SuppressLint("ObsoleteSdkInt")
    public static Bitmap capturePicture(Context context, View mainView, SurfaceView surfaceView) {
        // The context has to be an Activity because its window flags are read and changed. Any
        // other Context type makes the cast throw ClassCastException, and a null context returns
        // null.
        Activity activity = (Activity) context;
        if (activity == null) {
            return null;
        }

        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // FLAG_SECURE marks window content as secure. Its prior state is recorded here, and the
        // flag is cleared before the copy only when it was set.
        boolean wasSecure = (lp.flags & WindowManager.LayoutParams.FLAG_SECURE) != 0;
        if (wasSecure) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }

        int width = surfaceView.getWidth();
        int height = surfaceView.getHeight();
        // Sized from the SurfaceView being copied.
        if (width > 0 && height > 0) {
            // ARGB_8888 uses four bytes per pixel, so a 1920 by 1080 surface allocates about 8.3
            // million bytes.
            Bitmap destBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // The result callback runs on the main looper through the given Handler. The callback
            // only writes to the log; nothing reaches the caller.
            PixelCopy.request(surfaceView, destBitmap, (copyResult) -> {
                if (copyResult == PixelCopy.SUCCESS) {
                    gDebug.d("Capture successful");
                } else {
                    gDebug.e("Capture failed: " + copyResult);
                }
            }, new Handler(Looper.getMainLooper()));
            // The flag is added back right after the request, only if it was set before. The
            // bitmap is returned before PixelCopy fills it asynchronously, so it may still be
            // blank, and a failure is only logged.
            if (wasSecure) {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
            }
            return destBitmap;
        } else {
            gDebug.d("Capture failed, view width or height <= 0");
            return null;
        }

    }

    /**
     * 从播放数据中提取当前项信息
     */
    public static MediaItemData getMediaItemData(VideoPlayAdapter videoPlayAdapter, int position) {
        // Each field is read from the adapter at the same position and passed to the MediaItemData
        // constructor in its parameter order.
        Uri uri = videoPlayAdapter.getUri(position);
        String name = videoPlayAdapter.getName(position);
        long mediaId = videoPlayAdapter.getId(position);
        boolean audio = videoPlayAdapter.isAudio(position);
        String recommendUrl = videoPlayAdapter.getThumbnailUrl(position);
        String header = videoPlayAdapter.getHeaderJson(position);
        Bundle extra = videoPlayAdapter.getExtraBundle(position);
        return new MediaItemData(mediaId, uri, name, audio, recommendUrl, header, extra);
    }

    /**
     * configure 中保存的工具栏顺序，不含末尾自动追加的编辑工具栏按钮。
     */
    public static List<ToolActionType> getToolbarActions(Context context) {
        // Favorite support comes from the file action provider given at player init. With no init
        // param or no provider, favorite is treated as unsupported.
        FileActionProvider fileActionProvider = getFileActionProvider();
        boolean supportFavorite = fileActionProvider != null && fileActionProvider.isSupportFavorite();
        String raw = ThVideoPlayerConfigHost.getToolbarActionsRaw(context);

        // Empty text or text that is not a JSON array falls back to the default list, and so does
        // malformed JSON in the catch below.
        if (TextUtils.isEmpty(raw)) {
            return ToolActionType.getDefaultToolbarList(supportFavorite);
        }
        String trimmed = raw.trim();
        if (!trimmed.startsWith("[")) {
            return ToolActionType.getDefaultToolbarList(supportFavorite);
        }

        try {
            JSONArray arr = new JSONArray(trimmed);
            List<ToolActionType> list = new ArrayList<>();
            for (int i = 0; i < arr.length(); i++) {
                // Entries that cannot be read as integers come back as the MIN_VALUE sentinel and
                // are skipped. Codes that fromCode does not map, and actions not allowed in the
                // toolbar, are dropped as well.
                int code = arr.optInt(i, Integer.MIN_VALUE);
                if (code == Integer.MIN_VALUE) {
                    continue;
                }
                ToolActionType action = ToolActionType.fromCode(code);
                if (action != null && action.isToolbarSupported()) {
                    list.add(action);
                }
            }
            // When favorite is unsupported, List.remove drops its first occurrence. A parsed list
            // that ends up empty is returned as is and is not replaced by the defaults.
            if (!supportFavorite) {
                list.remove(ToolActionType.FAVORITE);
            }

            return list;
        } catch (JSONException e) {
            return ToolActionType.getDefaultToolbarList(supportFavorite);
        }
    }

    private static FileActionProvider getFileActionProvider() {
        if (ThVideoPlayer.getInitParam() != null) {
            return ThVideoPlayer.getInitParam().fileActionProvider;
        } else {
            return null;
        }
    }

    /**
     * 将工具栏顺序写入 configure
     */
    public static void setToolbarActions(Context context, @NonNull List<ToolActionType> actions) {
        // Only non-null, toolbar-supported actions are written, as integer codes in list order,
        // giving the array form that getToolbarActions parses. An empty list stores "[]", which
        // reads back as an empty toolbar.
        JSONArray arr = new JSONArray();
        for (ToolActionType action : actions) {
            if (action != null && action.isToolbarSupported()) {
                arr.put(action.getCode());
            }
        }
        ThVideoPlayerConfigHost.setToolbarActionsRaw(context, arr.toString());
    }

    /**
     * 播放页顶栏实际展示的按钮：configure 顺序 + 末尾固定编辑工具栏（兜底）。
     */
    public static List<ToolActionType> getToolbarActionsForDisplay(Context context) {
        List<ToolActionType> stored = getToolbarActions(context);
        List<ToolActionType> result = new ArrayList<>(stored);
        // The edit button is appended only to a non-empty list that lacks it, so a stored empty
        // toolbar stays empty on screen.
        if (!result.isEmpty() && !result.contains(ToolActionType.EDIT_TOOLBAR)) {
            result.add(ToolActionType.EDIT_TOOLBAR);
        }
        return result;
    }

    /**
     * 在线播放不支持收藏：从工具栏中移除收藏按钮。
     */
    public static List<ToolActionType> removeFavoriteForOnlinePlayback(
            @NonNull List<ToolActionType> actions,
            @Nullable MediaItemData mediaItem) {
        // Returns the same list instance when there is no item or the item is not online playback.
        // Otherwise it builds a new list with every favorite entry removed.
        if (mediaItem == null || !mediaItem.isOnlinePlayback()) {
            return actions;
        }
        List<ToolActionType> result = new ArrayList<>();
        for (ToolActionType action : actions) {
            if (action != ToolActionType.FAVORITE) {
                result.add(action);
            }
        }
        return result;
    }

    public static List<ToolActionType> getToolbarActionsForDisplay(
            Context context,
            @Nullable MediaItemData mediaItem) {
        return removeFavoriteForOnlinePlayback(getToolbarActionsForDisplay(context), mediaItem);
    }

    /**
     * 工具栏编辑保存后，若原顺序包含收藏项，将其按原相对位置合并回列表。
     */
    @NonNull
    public static List<ToolActionType> mergeFavoriteBackAfterToolbarEdit(
            @NonNull List<ToolActionType> before,
            @NonNull List<ToolActionType> edited) {
        // Holds the index of the first FAVORITE in before. When there is none, edited is copied
        // unchanged.
        int favoriteBeforeCount = before.indexOf(ToolActionType.FAVORITE);
        if (favoriteBeforeCount < 0) {
            return new ArrayList<>(edited);
        }
        // index counts the non-favorite items ahead of that first favorite, and that count becomes
        // its slot in edited. Example: before [A, FAVORITE, B] and edited [B, A] give index 1 and
        // the result [B, FAVORITE, A].
        int index = 0;
        for (int i = 0; i < favoriteBeforeCount; i++) {
            if (before.get(i) != ToolActionType.FAVORITE) {
                index++;
            }
        }
        List<ToolActionType> result = new ArrayList<>(edited);
        // Clamping to the edited size puts favorite at the end when edited is shorter: index 3
        // with two edited items inserts at position 2.
        index = Math.min(index, result.size());
        result.add(index, ToolActionType.FAVORITE);
        return result;
    }

    /**
     * 解析视频播放页控制区需要避让的 insets（左、右、底）。
     * <p>
     * 取系统栏、刘海 inset、{@link DisplayCutoutCompat} 安全边距以及底部手势区/可点击区的最大值。
     * <p>
     * 底部高度若仍为 0，再用导航栏高度兜底（竖屏时必要时读 {@code navigation_bar_height} 系统资源）。
     * <p>
     * 顶部返回 0，顶栏 paddingTop 单独走 {@link #resolveTitleBarInsetsForPreR}。
     */
    @NonNull
    public static Insets resolveVideoControlInsets(@NonNull WindowInsetsCompat innerInsets,
                                                   @Nullable Context context) {
        // The bar, cutout and navigation types are combined into one mask, so getInsets returns
        // the largest inset of those types on each side.
        int barAndCutoutTypes = WindowInsetsCompat.Type.systemBars()
                | WindowInsetsCompat.Type.displayCutout()
                | WindowInsetsCompat.Type.navigationBars();
        Insets insets = innerInsets.getInsets(barAndCutoutTypes);
        // On API 30 and later, the insets that ignore visibility are merged in, so bars that are
        // currently hidden still reserve their space.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Insets ignoring = innerInsets.getInsetsIgnoringVisibility(barAndCutoutTypes);
            insets = Insets.of(
                    Math.max(insets.left, ignoring.left),
                    Math.max(insets.top, ignoring.top),
                    Math.max(insets.right, ignoring.right),
                    Math.max(insets.bottom, ignoring.bottom));
        }
        // Gesture and tappable-element insets only raise the bottom. The left and right sides take
        // no gesture inset.
        Insets gesture = innerInsets.getInsets(WindowInsetsCompat.Type.mandatorySystemGestures());
        Insets tappable = innerInsets.getInsets(WindowInsetsCompat.Type.tappableElement());
        int bottomGestureRaw = Math.max(Math.max(insets.bottom, gesture.bottom), tappable.bottom);
        int leftRaw = insets.left;
        int rightRaw = insets.right;
        Insets cutoutInsets = innerInsets.getInsets(WindowInsetsCompat.Type.displayCutout());
        int left = Math.max(leftRaw, cutoutInsets.left);
        int right = Math.max(rightRaw, cutoutInsets.right);
        int bottom = Math.max(bottomGestureRaw, cutoutInsets.bottom);
        // The cutout safe insets act as a further floor on each of the three sides.
        DisplayCutoutCompat cutout = innerInsets.getDisplayCutout();
        if (cutout != null) {
            left = Math.max(left, cutout.getSafeInsetLeft());
            right = Math.max(right, cutout.getSafeInsetRight());
            bottom = Math.max(bottom, cutout.getSafeInsetBottom());
        }
        // The navigation bar fallback runs only when every source left the bottom at 0. In
        // portrait, if the helper also reports 0, the framework's navigation_bar_height dimension
        // is read instead; in landscape the bottom then stays 0.
        if (context != null && bottom == 0) {
            int navBottomBar = AndroidUtils.getNavigationBottomBarHeight(context);
            if (navBottomBar == 0
                    && context.getResources().getConfiguration().orientation
                    == Configuration.ORIENTATION_PORTRAIT) {
                navBottomBar = readAndroidSystemDimenPx(context, "navigation_bar_height");
            }
            bottom = Math.max(bottom, navBottomBar);
        }
        return Insets.of(left, 0, right, bottom);
    }

    /**
     * 从系统 {@code android} 包的 dimen 资源读取像素尺寸，找不到时返回 0。
     */
    @SuppressLint("DiscouragedApi")
    private static int readAndroidSystemDimenPx(@Nullable Context context, @NonNull String dimenName) {
        if (context == null) {
            return 0;
        }
        Resources res = context.getResources();
        // Looks up the dimension by name in the framework "android" package. getIdentifier returns
        // 0 when the name is not found, so the method then returns 0.
        int resId = res.getIdentifier(dimenName, "dimen", "android");
        if (resId > 0) {
            return res.getDimensionPixelSize(resId);
        }
        return 0;
    }

    /**
     * 为视频播放页主标题栏解析需要避让的 inset：
     * 左/上/右取 {@code max(系统栏 inset, 刘海 inset, 刘海安全边距)}，顶部再以状态栏高度兜底，
     * 底部保留系统栏 inset。
     */
    @NonNull
    public static Insets resolveTitleBarInsetsForPreR(@NonNull WindowInsetsCompat innerInsets,
                                                      @NonNull Context context) {
        // Unlike the control insets, no navigation-bar, gesture or visibility-ignoring insets are
        // added here. The bottom returned is the system-bar and cutout value as read.
        Insets sysBars = innerInsets.getInsets(WindowInsetsCompat.Type.systemBars()
                | WindowInsetsCompat.Type.displayCutout());
        int left = sysBars.left;
        int top  = sysBars.top;
        int right = sysBars.right;
        Insets cutoutInsets = innerInsets.getInsets(WindowInsetsCompat.Type.displayCutout());
        left  = Math.max(left, cutoutInsets.left);
        top   = Math.max(top, cutoutInsets.top);
        right = Math.max(right, cutoutInsets.right);
        DisplayCutoutCompat cutout = innerInsets.getDisplayCutout();
        if (cutout != null) {
            left  = Math.max(left, cutout.getSafeInsetLeft());
            top   = Math.max(top, cutout.getSafeInsetTop());
            right = Math.max(right, cutout.getSafeInsetRight());
        }
        // The status bar height is a floor for the top. Example: a top inset of 0 with a 72 px
        // status bar gives 72, while a 110 px cutout keeps 110.
        int statusBarHeight = AndroidUtils.getStatusBarHeight(context);
        top = Math.max(top, statusBarHeight);
        return Insets.of(left, top, right, sysBars.bottom);
    }
}
