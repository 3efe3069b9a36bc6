/*
 * The settings share row passes the app name as title and a store page link to ShareHelper; the
 * link ends with the running package name, so it follows the package the app is installed under.
 */
package listeners;

import com.selsarel.common.util.ShareHelper;
import com.selsarel.main.ui.activity.SettingActivity;

import app.download.list.SettingsAdapter;
import oneplayer.local.web.video.player.downloader.vault.R;

/**
 * Settings row "Share": shares the app's store page as plain text.
 */
public final class ShareOptionListener implements SettingsAdapter.ItemActionCallback {
    public final SettingActivity activity;

    public ShareOptionListener(SettingActivity settingActivity) {
        this.activity = settingActivity;
    }

    @Override
    public final void onItemClick() {
        ShareHelper.share(activity, activity.getString(R.string.app_name),
                "https://play.google.com/store/apps/details?id=" + activity.getPackageName());
    }
}
