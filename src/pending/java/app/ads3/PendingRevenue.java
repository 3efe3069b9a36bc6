/*
 * Carries the manager, scene, unit name and request extras that AppOpenPaidEventListener reads
 * from the loader's showCallback when it reports revenue.
 */
package app.ads3;

import android.os.Bundle;

public final class PendingRevenue {
        public final AppOpenAdManager manager;
        public final String scene;
        public final String unitName;
        public final Bundle extras;

        public PendingRevenue(AppOpenAdManager manager, String scene, String unitName, Bundle extras) {
            this.manager = manager;
            this.scene = scene;
            this.unitName = unitName;
            this.extras = extras;
        }
    }
