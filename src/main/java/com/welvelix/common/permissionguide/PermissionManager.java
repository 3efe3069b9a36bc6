/*
 * Singleton front end for the permission guide. It checks the setup input, hands the config
 * callback (and optionally a click listener) to the shared PermissionController, then asks it to
 * turn the requested type ids into PermissionItem objects. It caches that list for later reads.
 * getPermissionItems returns null until one init overload has run, and each later init replaces
 * the cached list. Clearing checked flags goes straight to the controller, and the
 * full-screen-intent check is static and stands on its own.
 */
package com.welvelix.common.permissionguide;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.welvelix.common.permissionguide.model.PermissionItem;

import java.util.ArrayList;
import java.util.List;

public class PermissionManager {
    /**
     * volatile so the double-checked locking in getInstance hands other threads a fully built
     * instance.
     */
    private volatile static PermissionManager gInstance;

    private final PermissionController mPermissionController;
    /**
     * Null until an init overload runs, and replaced wholesale on each init.
     */
    private List<PermissionItem> mPermissionItems;

    private PermissionManager() {
        mPermissionController = PermissionController.getInstance();
    }

    public static PermissionManager getInstance() {
        // The unlocked check avoids the lock once the instance exists; the second check inside the
        // lock stops two threads that both saw null from each building one.
        if (gInstance == null) {
            synchronized (PermissionManager.class) {
                if (gInstance == null) {
                    gInstance = new PermissionManager();
                }
            }
        }

        return gInstance;
    }

    public void init(PermissionConfigCallback permissionConfigCallback, int[] allPermissionTypes) {
        // Both arguments are checked before the controller is touched, so a rejected call leaves
        // the earlier setup as it was.
        if (permissionConfigCallback == null) {
            throw new IllegalStateException("PermissionConfigCallback can not be null");
        }

        if (allPermissionTypes == null) {
            throw new IllegalStateException("allPermissionTypes can not be null");
        }

        mPermissionController.init(permissionConfigCallback);

        loadPermissions(allPermissionTypes);
    }

    public void init(PermissionConfigCallback permissionConfigCallback,
                     PermissionItem.HandleClickListener handleClickListener,
                     int[] allPermissionTypes) {
        if (permissionConfigCallback == null) {
            throw new IllegalStateException("PermissionConfigCallback can not be null");
        }

        if (allPermissionTypes == null) {
            throw new IllegalStateException("allPermissionTypes can not be null");
        }

        // Same flow as the two-argument init, but the listener also goes to the controller.
        mPermissionController.init(permissionConfigCallback, handleClickListener);

        loadPermissions(allPermissionTypes);
    }

    /**
     * Boxes the array in order and keeps duplicates, e.g. {1, 5, 1} becomes [1, 5, 1].
     */
    private List<Integer> buildRequiredPermissionTypes(int[] permissionTypes) {
        List<Integer> requiredPermissionTypeList = new ArrayList<>();
        for (int permissionType : permissionTypes) {
            requiredPermissionTypeList.add(permissionType);
        }

        return requiredPermissionTypeList;
    }

    private void loadPermissions(int[] allPermissionTypes) {
        mPermissionItems = mPermissionController.getPermissionItems(buildRequiredPermissionTypes(allPermissionTypes));
    }

    public List<PermissionItem> getPermissionItems() {
        return mPermissionItems;
    }

    public void clearPermissionsCheckedStatus(Context context) {
        mPermissionController.cleanPermissionsCheckedStatus(context);
    }

    /**
     * True when the app still needs the full-screen intent permission: from API 34 it must be
     * allowed in system settings (a missing NotificationManager counts as not allowed); before
     * that it is always granted.
     */
    public static boolean shouldRequestPermission(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            return false;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        return manager == null || !manager.canUseFullScreenIntent();
    }
}
