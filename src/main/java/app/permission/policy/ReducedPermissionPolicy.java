package app.permission.policy;

import java.util.HashSet;

import app.logging.Logger2;
import app.power.PowerUtils;
import app.power.SetSource;

/**
 * Permission item set with a reduced number of entries.
 */
public final class ReducedPermissionPolicy extends SetSource {
    public static final int ZERO = 0;

    static {
        String tag = Logger2.tag;
    }

    /**
     * Returns the permission item ids of this policy.
     *
     * @return set of permission item ids
     */
    @Override
    public final HashSet getTokens() {
        // Six fixed items {1,3,4,5,8,9}, seven with item 15. Each call builds a fresh set.
        final HashSet permissionSet = new HashSet<>();
        permissionSet.add(1);
        permissionSet.add(4);
        permissionSet.add(3);

        int NO_FLAG = PowerUtils.NO_FLAG;
        permissionSet.add(8);
        permissionSet.add(5);
        permissionSet.add(9);

        if (PowerUtils.isAndroid11OrLater()) {
            permissionSet.add(15);
        }

        return permissionSet;
    }
}
