/*
 * Settings-row callback that starts the privacy policy screen, using the settings activity itself
 * as the Context; unlike the feedback row, it does no network check first.
 */
package app.ui.listeners;

import android.content.Context;
import android.content.Intent;

import app.download.list.SettingsAdapter;
import com.selsarel.main.ui.activity.PrivacyPolicyActivity;
import com.selsarel.main.ui.activity.SettingActivity;

public final class PrivacyPolicyNavigationCallback implements SettingsAdapter.ItemActionCallback {
    public final SettingActivity activity;

    public PrivacyPolicyNavigationCallback(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick() {
        Context context = activity;
        context.startActivity(new Intent(context, PrivacyPolicyActivity.class));
    }
}
