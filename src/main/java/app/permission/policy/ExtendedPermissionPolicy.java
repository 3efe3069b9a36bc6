package app.permission.policy;

import java.util.HashSet;

import app.logging.Logger2;
import app.power.PowerUtils;
import app.power.SetSource;

/**
 * Permission item set with the largest number of entries.
 */
public final class ExtendedPermissionPolicy extends SetSource {
    public static final int ZERO = 0;

    static {
        Logger2.forClass(ExtendedPermissionPolicy.class);
    }

    /**
     * Returns the permission item ids of this policy.
     *
     * @return set of permission item ids
     */
    @Override
    public final HashSet getTokens() {
        // Add permission codes
        final HashSet permissionSet = new HashSet<>();
        // Twelve fixed items, thirteen once item 15 is added. Each call builds a fresh set.
        permissionSet.add(10);
        permissionSet.add(4);
        permissionSet.add(2);
        permissionSet.add(6);
        permissionSet.add(1);
        permissionSet.add(11);

        int NO_FLAG = PowerUtils.NO_FLAG;
        permissionSet.add(8);
        permissionSet.add(5);
        permissionSet.add(9);
        permissionSet.add(13);
        permissionSet.add(3);
        permissionSet.add(14);

        // Item 15 depends on the same check in every policy here.
        if (PowerUtils.isAndroid11OrLater()) {
            permissionSet.add(15);
        }

        return permissionSet;
    }
}
