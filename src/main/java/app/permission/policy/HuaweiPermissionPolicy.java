package app.permission.policy;

import android.os.Build;

import java.util.HashSet;

import app.logging.Logger2;
import app.power.PowerUtils;
import app.power.SetSource;

/**
 * Permission item set used on Huawei devices.
 *
 */
public final class HuaweiPermissionPolicy extends SetSource {
    public static final Logger2 logger = new Logger2("HuaweiPermissionUtil");

    /**
     * Returns the permission item ids for Huawei devices.
     * Items 2 and 3 are only added before Android O, item 12 from Android O on,
     * and item 15 only when PowerUtils.isAndroid11OrLater() is true.
     *
     * @return set of permission item ids
     */
    @Override
    public final HashSet getTokens() {
        // Each call builds a new set, so callers may change it freely. Insertion order does not
        // matter in a HashSet.
        final HashSet permissionSet = new HashSet<>();
        permissionSet.add(1);
        permissionSet.add(4);
        // O is API 26. Below it the set gets items 2 and 3; from it on it gets item 12 instead.
        // Example: below O and without item 15 the set is {1,2,3,4,5,8,9,13}.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            permissionSet.add(2);
            permissionSet.add(3);
        } else {
            permissionSet.add(12);
        }

        int NO_FLAG = PowerUtils.NO_FLAG;
        permissionSet.add(8);
        permissionSet.add(5);
        permissionSet.add(9);
        permissionSet.add(13);

        if (PowerUtils.isAndroid11OrLater()) {
            permissionSet.add(15);
        }

        return permissionSet;
    }
}
