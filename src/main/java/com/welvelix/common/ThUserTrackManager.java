/*
 * Returns a device id that persists across calls. If none is stored, a random UUID is generated
 * and saved. The second read inside the class lock means that concurrent first calls in this
 * process all get the same id rather than each saving its own.
 */
package com.welvelix.common;

import android.content.Context;
import android.text.TextUtils;

import java.util.UUID;

public class ThUserTrackManager {

    public static String getDCID(Context context) {
        String dcid = ThUserTrackConfigHost.getDCID(context);
        // TextUtils.isEmpty treats both null and "" as missing, so an empty stored value is also
        // replaced.
        if (TextUtils.isEmpty(dcid)) {
            synchronized (ThUserTrackManager.class) {
                dcid = ThUserTrackConfigHost.getDCID(context);
                if (TextUtils.isEmpty(dcid)) {
                    dcid = UUID.randomUUID().toString();
                    ThUserTrackConfigHost.setDCID(context, dcid);
                }
            }
        }   
        return dcid;
    }
    
}
