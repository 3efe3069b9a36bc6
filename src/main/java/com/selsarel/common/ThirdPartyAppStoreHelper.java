/*
 * Reads the stored first-open channel from this helper's own preference file and reports it. It is
 * sent as an analytics event when an upgrade crosses version code 10400, and added as a user
 * property. Empty or missing values are skipped in both places.
 */
package com.selsarel.common;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.welvelix.common.preference.ConfigProxy;
import com.welvelix.common.preference.PreferenceFactory;
import com.welvelix.common.track.EasyTracker;

import java.util.List;

public class ThirdPartyAppStoreHelper {

    /**
     * CONFIG_FILE_NAME is declared below, but as a compile-time constant its value is inlined, so
     * this initializer already sees it.
     */
    private static final ConfigProxy gConfigProxy = PreferenceFactory.create(ThirdPartyAppStoreHelper.CONFIG_FILE_NAME);

    private static final String KEY_FIRST_OPEN_CHANNEL = "FirstOpenChannel";

    public static final String CONFIG_FILE_NAME = "third_part_app_store";


    public ThirdPartyAppStoreHelper() {
    }

    public static String getFirstOpenChannel(Context context) {
        return gConfigProxy.getValue(context, KEY_FIRST_OPEN_CHANNEL, null);
    }

    public static void onFreshInstall() {
    }


    @SuppressWarnings("unused")
    public static void onUpgrade(Context context, int oldVersionCode, int newVersionCode) {

        String firstOpenChannel = getFirstOpenChannel(context);

        // An upgrade from 10300 to 10400 sends the event, while 10400 to 10500 or 10200 to 10300
        // does not.
        if (!TextUtils.isEmpty(firstOpenChannel) && oldVersionCode < 10400 && newVersionCode >= 10400) {
            //上报点
            EasyTracker.getInstance().sendEvent("th_update_to_gp", new EasyTracker.EventParamBuilder()
                    .add("from", firstOpenChannel)
                    .build());
        }
    }

    public static void addUserProperties(Context context, List<Pair<String, String>> userPropertyList) {
        String firstOpenChannel = getFirstOpenChannel(context);
        // Appends to the caller's list rather than returning a new one.
        if (!TextUtils.isEmpty(firstOpenChannel)) {
            //用户属性记录点
            userPropertyList.add(new Pair<>("first_open_channel", firstOpenChannel));
        }
    }
}
