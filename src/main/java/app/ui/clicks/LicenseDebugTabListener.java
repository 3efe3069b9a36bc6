package app.ui.clicks;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.welvelix.common.ui.torvetor.TextToggleItemView;
import com.welvelix.common.ui.view.TitleBar;
import com.welvelix.license.ui.activity.LicenseDebugActivity;

import java.util.HashMap;

import analytics.EventTracker;
import app.logging.Logger2;
import app.license.identity.LicenseStorage;
import app.ui2.WebBrowserHomeFragment;

/**
 * Shared listener that toggles debug settings in the LicenseDebugActivity
 * and opens the history page from the web browser home fragment.
 *
 */
public final class LicenseDebugTabListener implements TextToggleItemView.ToggleClickListener ,TitleBar.TitleButtonClickListener {

    /**
     * The LicenseDebugActivity or WebBrowserHomeFragment this listener works on.
     */
    public final Object target;

    /**
     * Handles item click events and toggles the appropriate debug settings.
     *
     * @param i the item position identifier
     * @param b the new toggle state
     */
    @Override
    public void onToggleChanged(int i, boolean b) {
        // Only positions 2 and 4 store a setting; other positions are ignored.
        final LicenseDebugActivity activity = (LicenseDebugActivity) target;
        // Toggle always check when enter main UI functionality for position 2
        if (i == 2) {
            LicenseStorage.licensePrefs.putBoolean(activity, "always_check_license_when_enter_main_ui ", b);
            // Rebuilds the debug items so they show the stored value.
            activity.setupDebugItems();
        } 
        // Toggle test pro license functionality for position 4
        else if (i == 4) {
            LicenseStorage.licensePrefs.putBoolean(activity, "test_pro_license", b);
            activity.setupDebugItems();
        }
    }

    /**
     * Invoked when a button in the title bar is clicked; opens the history page.
     *
     * @param view The view that was clicked
     * @param button The title bar button that was clicked
     */
    @Override
    public void onTitleButtonClick(View view, TitleBar.TitleButtonInfo button, int buttonIndex) {
        final WebBrowserHomeFragment webFragment = (WebBrowserHomeFragment) target;
        Logger2 logger = WebBrowserHomeFragment.logger;

        if (webFragment.getActivity() == null) return;

        Fragment parentFragment = webFragment.getParentFragment();
        // The event is tracked only when a HomeCallback parent exists, and before the history
        // opens.
        if (parentFragment instanceof WebBrowserHomeFragment.WebBrowserHost) {
            EventTracker tracker = EventTracker.getInstance();
            HashMap<String, Object> params = new HashMap<>();
            params.put("source", "home");
            tracker.trackEvent("enter_history_page", params);
            WebBrowserHomeFragment.WebBrowserHost callback = (WebBrowserHomeFragment.WebBrowserHost) parentFragment;
            callback.openHistory();
        }

    }

    /**
     * The target must be a LicenseDebugActivity for toggle changes and a WebBrowserHomeFragment
     * for title button clicks.
     */
    public LicenseDebugTabListener(Object ins) {
        this.target = ins;
    }
}
