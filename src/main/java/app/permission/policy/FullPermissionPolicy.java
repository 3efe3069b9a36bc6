package app.permission.policy;

import java.util.HashSet;

import app.logging.Logger2;
import app.power.PowerUtils;
import app.power.SetSource;

/**
 * Permission item set with the basic entries plus items 2, 4 and 6.
 */
public final class FullPermissionPolicy extends SetSource {
    public static final int ZERO = 0;

    static {
        Logger2.forClass(FullPermissionPolicy.class);
    }

    /**
     * Returns the permission item ids of this policy.
     *
     * @return set of permission item ids
     */
    @Override
    public final HashSet getTokens() {
        // The basic set {1,5,8,9} plus items 2, 4 and 6. That is seven items, or eight with item
        // 15.
        final HashSet permissionSet = new HashSet<>();
        permissionSet.add(1);
        permissionSet.add(6);
        permissionSet.add(4);
        permissionSet.add(2);

        int NO_FLAG = PowerUtils.NO_FLAG;
        permissionSet.add(5);
        permissionSet.add(8);
        permissionSet.add(9);

        if (PowerUtils.isAndroid11OrLater()) {
            permissionSet.add(15);
        }

        return permissionSet;
    }
}
