package app.permission.policy;

import java.util.HashSet;

import app.logging.Logger2;
import app.power.PowerUtils;
import app.power.SetSource;

/**
 * Permission item set with only the basic entries.
 */
public final class BasicPermissionPolicy extends SetSource {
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
        // Four fixed items {1,5,8,9}, the ones every policy in this package contains. With item 15
        // there are five.
        final HashSet permissionSet = new HashSet<>();
        permissionSet.add(1);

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
