/*
 * Handles the Wi-Fi tip click in the downloading list. Without Wi-Fi it opens the system Wi-Fi
 * settings. With Wi-Fi and no battery flag it opens the app's SettingActivity. With both flags set
 * it does nothing.
 */
package app.ui2;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.selsarel.main.ui.activity.SettingActivity;

public final class NetworkSettingsClickListener implements View.OnClickListener {
    public final DownloadingListFragment fragment;

    public NetworkSettingsClickListener(DownloadingListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        DownloadingListFragment listFragment = fragment;
        if (listFragment.wifiConnected) {
            if (!listFragment.wifiTipNeedsBattery) {
                Context context = listFragment.requireActivity();
                context.startActivity(new Intent(context, SettingActivity.class));
            }
        } else {
            listFragment.startActivity(new Intent("android.settings.WIFI_SETTINGS"));
        }
    }
}
