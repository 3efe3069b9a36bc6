/*
 * Reads and writes the DCID string under key "dcid" in a config store named "dc_analysis", which
 * PreferenceFactory creates once per class load.
 */
package com.welvelix.common;

import android.content.Context;

import com.welvelix.common.preference.ConfigProxy;
import com.welvelix.common.preference.PreferenceFactory;

public class ThUserTrackConfigHost {
    private static final String CONFIG_FILE_NAME = "dc_analysis";
    
    private static final ConfigProxy gConfigProxy = PreferenceFactory.create(CONFIG_FILE_NAME);
    
    private static final String KEY_DCID = "dcid";
    
    /**
     * Passes null as the fallback value to getValue.
     */
    public static String getDCID(Context context) {
        return gConfigProxy.getValue(context, KEY_DCID, null);
    }
    
    public static void setDCID(Context context, String dcid) {
        gConfigProxy.setValue(context, KEY_DCID, dcid);
    }
}
