/*
 * Title-bar click listener for the web browser home screen that opens the settings activity.
 */
package app.ui2;

import android.view.View;

import com.selsarel.main.ui.activity.SettingActivity;
import com.welvelix.common.ui.view.TitleBar;

public final class SettingsTitleListener implements TitleBar.TitleButtonClickListener {
    public final WebBrowserHomeFragment fragment;

    public SettingsTitleListener(WebBrowserHomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onTitleButtonClick(View view, TitleBar.TitleButtonInfo buttonInfo, int buttonIndex) {
        // The view, button info and index are ignored, so every title button wired to this
        // listener opens settings.
        SettingActivity.startSettingActivity(fragment.requireActivity());
    }
}
