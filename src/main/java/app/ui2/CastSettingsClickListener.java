package app.ui2;

import android.view.View;

import com.selsarel.main.ui.activity.SettingActivity;

/**
 * The cast tab's settings button: opens the app settings, as the other tabs' settings buttons do.
 * Kind 0 is the only one created (CastTabFragment).
 */
public final class CastSettingsClickListener implements View.OnClickListener {
    public final CastTabFragment fragment;

    public CastSettingsClickListener(CastTabFragment fragment, int kind) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        SettingActivity.startSettingActivity(fragment.requireActivity());
    }
}
