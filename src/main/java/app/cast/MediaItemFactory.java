/*
 * Stateless helpers for the video player. They hold a shared logger, convert positions to percents
 * and whole seconds, build MediaItemData from one adapter row, and load the toolbar action list
 * stored in SharedPreferences. They also work out padding from window insets for the status bar,
 * display cutouts and the navigation bar. The three toolbar methods build on one another:
 * filtering calls the edit variant, and the edit variant calls the loader.
 */
package app.cast;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.logging.Logger2;
import app.player.config.AudioSettings;
import app.util2.AppUtils;

import com.welvelix.thvideoplayer.model.dataadapter.VideoPlayAdapter;

import com.welvelix.thvideoplayer.model.MediaItemData;
import com.welvelix.thvideoplayer.model.ToolActionType;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

import androidx.core.graphics.Insets;
import androidx.core.view.DisplayCutoutCompat;
import androidx.core.view.WindowInsetsCompat;

public final class MediaItemFactory {

    /**
     * Shared with CaptureListener, which logs PixelCopy results through it.
     */
    public static final Logger2 LOGGER = new Logger2("ThVideoPlayerUtils");

    /**
     * Both values are floored to whole seconds before dividing. Example: 45,500 ms of 180,000 ms
     * gives 45 * 100 / 180 = 25. A duration under one second gives 0, and the result is clamped to
     * 0..100.
     */
    public static int calculateProgressPercent(long position, long duration) {
        if (position == 0) {
            return 0;
        }
        int positionSeconds = (int) Math.floor(position / 1000.0d);
        int durationSeconds = (int) Math.floor(duration / 1000.0d);
        int percent = durationSeconds > 0 ? (positionSeconds * 100) / durationSeconds : 0;
        if (percent <= 0) {
            percent = 0;
        }
        if (percent > 100) {
            return 100;
        }
        return percent;
    }

    /**
     * Every field is read from the adapter at the same index i and passed to MediaItemData in
     * constructor order.
     */
    public static MediaItemData buildItemInfo(VideoPlayAdapter cats, int i) {
        Uri uri = cats.getUri(i);
        String name = cats.getName(i);
        long itemId = cats.getId(i);
        boolean flagged = cats.isAudio(i);
        String primaryInfo = cats.getThumbnailUrl(i);
        String secondaryInfo = cats.getHeaderJson(i);
        Bundle extras = cats.getExtraBundle(i);
        return new MediaItemData(itemId, uri, name, flagged, primaryInfo, secondaryInfo, extras);
    }

    /**
     * Expects a JSON array of integer action codes under "toolbar_actions". A missing or empty
     * value, text not starting with "[", or unparsable JSON all yield the default list. Favorite
     * support depends only on whether AudioSettings.holder.speedChangeListener is set.
     */
    public static ArrayList loadToolbarActions(Context context) {
        boolean favoriteSupported = AudioSettings.holder.speedChangeListener != null;
        SharedPreferences sharedPreferences = context.getSharedPreferences("th_video_player_config", Context.MODE_PRIVATE);
        String json = sharedPreferences == null ? null : sharedPreferences.getString("toolbar_actions", null);
        if (TextUtils.isEmpty(json)) {
            return new ArrayList(ToolActionType.getDefaultToolbarList(favoriteSupported));
        }
        String trimmed = json.trim();
        if (!trimmed.startsWith("[")) {
            return new ArrayList(ToolActionType.getDefaultToolbarList(favoriteSupported));
        }
        try {
            JSONArray array = new JSONArray(trimmed);
            ArrayList arrayList = new ArrayList();
            for (int i = 0; i < array.length(); i++) {
                // Entries that are not integers, such as a string "a", come back as MIN_VALUE and
                // are skipped.
                int actionId = array.optInt(i, Integer.MIN_VALUE);
                if (actionId != Integer.MIN_VALUE) {
                    int length = ToolActionType.values().length;
                    ToolActionType video = null;
                    int typeIndex = 0;
                    // Linear search by code: unknown codes and types not supported on the toolbar
                    // are dropped, while duplicate codes are kept in stored order.
                    while (typeIndex < length) {
                        ToolActionType video2 = ToolActionType.values()[typeIndex];
                        if (video2.getCode() != actionId) {
                            typeIndex++;
                        } else {
                            video = video2;
                            break;
                        }
                    }
                    if (video != null && video.isToolbarSupported()) {
                        arrayList.add(video);
                    }
                }
            }
            // ArrayList.remove(Object) drops only the first FAVORITE entry.
            if (!favoriteSupported) {
                arrayList.remove(ToolActionType.FAVORITE);
            }
            return arrayList;
        } catch (JSONException e) {
            return new ArrayList(ToolActionType.getDefaultToolbarList(favoriteSupported));
        }
    }

    /**
     * EDIT_TOOLBAR is appended once at the end; an empty list, such as a stored "[]", stays empty
     * and gets no edit entry.
     */
    public static ArrayList loadToolbarActionsWithEdit(Context context) {
        ArrayList arrayList = loadToolbarActions(context);
        ArrayList arrayList2 = new ArrayList(arrayList);
        if (!arrayList2.isEmpty() && !arrayList2.contains(ToolActionType.EDIT_TOOLBAR)) {
            arrayList2.add(ToolActionType.EDIT_TOOLBAR);
        }
        return arrayList2;
    }

    /**
     * For online playback every FAVORITE entry is removed; for a null item or offline playback the
     * list is returned unchanged.
     */
    public static ArrayList filterToolbarActions(Context context, @Nullable MediaItemData mediaItem) {
        ArrayList arrayList = loadToolbarActionsWithEdit(context);
        if (mediaItem == null || !mediaItem.isOnlinePlayback()) {
            return arrayList;
        }
        ArrayList arrayList2 = new ArrayList();
        for (Object item : arrayList) {
            ToolActionType action = (ToolActionType) item;
            if (action != ToolActionType.FAVORITE) {
                arrayList2.add(action);
            }
        }
        return arrayList2;
    }

    /**
     * Floors to whole seconds through an int cast: 2,999 gives 2, and -1 gives -1 because the
     * floor rounds down.
     */
    public static long toWholeSeconds(long millis) {
        return (int) Math.floor(millis * 1.0d / 1000.0d);
    }

    /**
     * Both values are truncated to seconds and position is capped at duration. Example: 125,400
     * and 120,000 give 120. Non-positive input, or a duration under one second, gives 0.
     */
    public static int getClampedSeconds(long position, long duration) {
        if (position <= 0 || duration <= 0) {
            return 0;
        }
        long whole = position / 1000L;
        long wholeSeconds = duration / 1000L;
        if (wholeSeconds <= 0) {
            return 0;
        }
        return whole > wholeSeconds ? (int) wholeSeconds : (int) whole;
    }

    @NonNull
    public static Insets getSystemBarsInsets(@NonNull WindowInsetsCompat windowInsets, @NonNull Context context) {
        // Per side, the larger of the first inset set and the second mask's insets is taken, then
        // the larger of that and the display cutout's safe inset. The top uses the cutout only on
        // API 28 and later, and the bottom is taken from the first set unchanged.
        Insets insets = windowInsets.getInsets(647);
        int left = insets.left;
        int top = insets.top;
        int right = insets.right;
        Insets cutoutInsets = windowInsets.getInsets(128);
        int max = Math.max(left, cutoutInsets.left);
        int max2 = Math.max(top, cutoutInsets.top);
        int max3 = Math.max(right, cutoutInsets.right);
        DisplayCutoutCompat cutout = windowInsets.getDisplayCutout();
        if (cutout != null) {
            int cutoutLeft = Math.max(max, cutout.getSafeInsetLeft());
            int cutoutTop = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? cutout.getSafeInsetTop() : 0;
            int cutoutRight = cutout.getSafeInsetRight();
            int maxTop = Math.max(max2, cutoutTop);
            int maxRight = Math.max(max3, cutoutRight);
            max = cutoutLeft;
            max2 = maxTop;
            max3 = maxRight;
        }
        // Falls back to 25dp when the system status bar height resource is missing
        int identifier = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int statusBarHeight = identifier > 0 ? context.getResources().getDimensionPixelSize(identifier)
                : (int) (context.getResources().getDisplayMetrics().density * 25.0F);
        // The top is never less than the status bar height; without the resource, density 3.0
        // gives 75 px.
        int topPadding = Math.max(max2, statusBarHeight);
        int bottom = insets.bottom;
        return Insets.of(max, topPadding, max3, bottom);
    }

    @NonNull
    public static Insets getNavigationBarInsets(@NonNull WindowInsetsCompat windowInsets, @Nullable Context context) {
        // The top of the result is always 0, and left, right and bottom each take the largest of
        // several inset sources.
        Insets safe = windowInsets.getInsets(647);
        // From API 30 each side also takes the insets that ignore visibility, so bars that are
        // currently hidden still reserve space.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Insets ignoringVisibility = windowInsets.getInsetsIgnoringVisibility(647);
            safe = Insets.of(Math.max(safe.left, ignoringVisibility.left), Math.max(safe.top, ignoringVisibility.top), Math.max(safe.right, ignoringVisibility.right), Math.max(safe.bottom, ignoringVisibility.bottom));
        }
        Insets mandatory = windowInsets.getInsets(32);
        Insets tappable = windowInsets.getInsets(64);
        // The bottom takes the largest of the three inset sets, then the cutout insets, then the
        // cutout's safe bottom.
        int maxBottom = Math.max(safe.bottom, Math.max(mandatory.bottom, tappable.bottom));
        int left = safe.left;
        int right = safe.right;
        Insets cutoutInsets = windowInsets.getInsets(128);
        int maxLeft = Math.max(left, cutoutInsets.left);
        int maxRight = Math.max(right, cutoutInsets.right);
        int bottomPadding = Math.max(maxBottom, cutoutInsets.bottom);
        DisplayCutoutCompat cutout = windowInsets.getDisplayCutout();
        if (cutout != null) {
            maxLeft = Math.max(maxLeft, cutout.getSafeInsetLeft());
            maxRight = Math.max(maxRight, cutout.getSafeInsetRight());
            bottomPadding = Math.max(bottomPadding, Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? cutout.getSafeInsetBottom() : 0);
        }

        // The fallback is used only when every inset source gave a zero bottom. It tries AppUtils
        // first, then the system navigation_bar_height resource when the configuration orientation
        // is 1, the portrait value.
        if (context != null && bottomPadding == 0) {
            int navBarHeight = AppUtils.getNavigationBarHeight(context);
            if (navBarHeight == 0 && context.getResources().getConfiguration().orientation == 1) {
                int identifier = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
                if (identifier > 0) {
                    navBarHeight = context.getResources().getDimensionPixelSize(identifier);
                } else {
                    navBarHeight = 0;
                }
            }
            bottomPadding = Math.max(bottomPadding, navBarHeight);
        }

        return Insets.of(maxLeft, 0, maxRight, bottomPadding);
    }

}
