package app.permission.policy;

import java.util.HashSet;

import app.logging.Logger2;
import app.power.PowerUtils;
import app.power.SetSource;

/**
 * Permission item set with the basic entries plus item 3.
 */
public final class StandardPermissionPolicy extends SetSource {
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
        // The basic set {1,5,8,9} plus item 3. That is five items, or six once item 15 is added.
        final HashSet permissionSet = new HashSet<>();
        permissionSet.add(1);

        int NO_FLAG = PowerUtils.NO_FLAG;
        permissionSet.add(5);
        permissionSet.add(3);
        permissionSet.add(8);
        permissionSet.add(9);

        if (PowerUtils.isAndroid11OrLater()) {
            permissionSet.add(15);
        }

        return permissionSet;
    }
}
