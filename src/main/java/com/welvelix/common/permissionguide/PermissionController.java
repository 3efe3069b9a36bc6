/*
 * Holds the process-wide configuration for the permission guide: one callback and an optional
 * click listener, both set once through init. It also owns a lazily chosen ROM-specific
 * PermissionUtil, which builds PermissionItem lists and clears checked status. getPermissionItems
 * asks that util for items and, when a listener was given at init, attaches it to each item.
 * getPermissionConfigCallback throws until init has run, so init must come before any code that
 * reads the callback.
 */
package com.welvelix.common.permissionguide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.welvelix.common.ThinkCrashlytics;
import com.welvelix.common.permissionguide.model.PermissionItem;
import com.welvelix.common.permissionguide.permissionutil.HuaweiPermissionUtil;
import com.welvelix.common.permissionguide.permissionutil.MiuiPermissionUtil;
import com.welvelix.common.permissionguide.permissionutil.OnePlusPermissionUtil;
import com.welvelix.common.permissionguide.permissionutil.OppoPermissionUtil;
import com.welvelix.common.permissionguide.permissionutil.OtherPermissionUtil;
import com.welvelix.common.permissionguide.permissionutil.SamsungPermissionUtil;
import com.welvelix.common.permissionguide.permissionutil.VivoPermissionUtil;

import java.util.List;

/**
 * The Controller of {@link PermissionHelper}, providing callbacks which used in this library & some tools.
 */
public class PermissionController {

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed instance
     * to other threads.
     */
    private static volatile PermissionController gInstance;
    /**
     * Cached after the first selectPermissionUtil call. It stays fixed for the rest of the process
     * because the ROM checks are not repeated.
     */
    private static PermissionUtil gPermissionUtil;

    private PermissionController() {
    }

    public static PermissionController getInstance() {
        if (gInstance == null) {
            synchronized (PermissionController.class) {
                if (gInstance == null) {
                    gInstance = new PermissionController();
                }
            }
        }
        return gInstance;
    }

    /**
     * Set once by init and never replaced afterwards.
     */
    private PermissionConfigCallback mPermissionConfigCallback;
    private PermissionItem.HandleClickListener mHandleClickListener;

    /**
     * You MUST call this method first before any UI method!
     *
     * @param permissionConfigCallback PermissionConfigCallback
     */
    public void init(@NonNull PermissionConfigCallback permissionConfigCallback) {
        // A second init is reported to ThinkCrashlytics and ignored, so the first callback stays
        // in effect.
        if (mPermissionConfigCallback != null) {
            ThinkCrashlytics.getInstance().logException(new IllegalStateException("Avoid call init multiple times!"));
            return;
        }
        this.mPermissionConfigCallback = permissionConfigCallback;
    }

    public void init(@NonNull PermissionConfigCallback permissionConfigCallback, PermissionItem.HandleClickListener clickListener) {
        // Also ignores repeat calls. This means a listener passed here after the one-argument init
        // has already run is dropped.
        if (mPermissionConfigCallback != null) {
            ThinkCrashlytics.getInstance().logException(new IllegalStateException("Avoid call init multiple times!"));
            return;
        }
        this.mPermissionConfigCallback = permissionConfigCallback;
        this.mHandleClickListener = clickListener;
    }

    /**
     * Get callback from user.
     */
    @NonNull
    public PermissionConfigCallback getPermissionConfigCallback() {
        // Throws until init has run. PermissionHelper.performAccessibilityAccess calls this and
        // catches the failure.
        if (mPermissionConfigCallback == null) {
            throw new IllegalStateException("Call init first!");
        }
        return mPermissionConfigCallback;
    }

    /**
     * Get permission items to guide user to enable required permissions.
     *
     * @param permissionTypes permission types
     */
    public List<PermissionItem> getPermissionItems(List<Integer> permissionTypes) {
        // Delegates to the selected ROM util. The returned list may be null or empty and is passed
        // back as is.
        List<PermissionItem> permissionItems = getPermissionUtil().buildPermissionItems(permissionTypes);
        // The listener is attached only when one was given to init and the list has items.
        // Otherwise the items keep their existing listeners.
        if (mHandleClickListener != null && permissionItems != null && !permissionItems.isEmpty()) {
            for (PermissionItem permissionItem : permissionItems) {
                permissionItem.setHandleClickListener(mHandleClickListener);
            }
        }
        return permissionItems;
    }

    /**
     * Clean the permissions('USAGE_ACCESS', 'FLOAT_ACCESS', 'ACCESSIBILITY'... etc.) status you(the host app) previously
     * set to this library.
     */
    public void cleanPermissionsCheckedStatus(Context context) {
        // Selects the util first if getPermissionUtil has never been called in this process.
        getPermissionUtil().clearPermissionsCheckStatus(context);
    }

    public static PermissionUtil getPermissionUtil() {
        // Returns the cached util after the first call. Without synchronization, two first calls
        // on different threads could each select an instance.
        if (gPermissionUtil != null) {
            return gPermissionUtil;
        }
        gPermissionUtil = selectPermissionUtil();
        return gPermissionUtil;
    }

    /**
     * to select rom type for permissionUtil
     */
    private static PermissionUtil selectPermissionUtil() {
        // The order of checks decides the result: the first matching ROM wins. A device that
        // passes both isSamsung and isMiui therefore gets SamsungPermissionUtil.
        if (SamsungPermissionUtil.isSamsung()) {
            return new SamsungPermissionUtil();
        } else if (OnePlusPermissionUtil.isOnePlus()) {
            return new OnePlusPermissionUtil();
        } else if (MiuiPermissionUtil.isMiui()) {
            return new MiuiPermissionUtil();
        } else if (OppoPermissionUtil.isOppo()) {
            return new OppoPermissionUtil();
        } else if (VivoPermissionUtil.isVivo()) {
            return new VivoPermissionUtil();
        } else if (HuaweiPermissionUtil.isHuaWei()) {
            return new HuaweiPermissionUtil();
        } else {
            // Reached only when every ROM check above fails.
            return new OtherPermissionUtil();
        }
    }

}
