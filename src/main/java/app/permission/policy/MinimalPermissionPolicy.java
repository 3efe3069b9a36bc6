package app.permission.policy;

import java.util.HashSet;

import app.logging.Logger2;
import app.power.PowerUtils;
import app.power.SetSource;

/**
 * Permission item set with a small number of entries.
 */
public final class MinimalPermissionPolicy extends SetSource {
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
        // Seven fixed items {1,2,4,5,7,8,9}, eight with item 15. Item 7 appears in no other policy
        // here.
        final HashSet permissionSet = new HashSet<>();
        permissionSet.add(1);
        permissionSet.add(2);
        permissionSet.add(4);
        permissionSet.add(7);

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
