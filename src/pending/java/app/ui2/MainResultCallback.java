package app.ui2;

import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.fragment.app.FragmentActivity;

import app.prefs.SharedPreferencesHelper;
import app.media.helper.AnalyticsTracker;

import com.selsarel.main.ui.activity.MainActivity;
import com.selsarel.main.ui.activity.RateStarsActivity;

import editurl.SelectionHandler;
import result.ActivityResultListener;

/**
 * Target type depends on the entry point: showSearchText expects a SelectionHandler,
 * onActivityResult an AllLocalVideoListFragment.
 */
public final class MainResultCallback implements ActivityResultListener {
    public final Object target;

    public MainResultCallback(Object target) {
        this.target = target;
    }

    public void showSearchText(int v, String text) {
        SelectionHandler owner = (SelectionHandler) target;
        // The index is stored before the listener fires, so onSelected reads the new value.
        owner.panel.selectedIndex = v;
        owner.panel.listItem.refresh();
        owner.panel.listItem.setRightText(text);
        if (owner.panel.listener != null) {
            owner.panel.listener.onSelected(owner.panel.selectedIndex);
        }
    }

    @Override
    public void onActivityResult(Object o) {
        ActivityResult result = (ActivityResult) o;
        AllLocalVideoListFragment fragment = (AllLocalVideoListFragment) target;
        FragmentActivity activity = fragment.getActivity();
        // The tip check only runs inside MainActivity; any other host goes straight to the rating
        // screen.
        if (activity instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) activity;
            SharedPreferencesHelper prefs = AnalyticsTracker.PreferenceManager;
            // The visit websites tip shows once, and only after the download complete tip was
            // shown.
            if (prefs.getBoolean(mainActivity, "has_downloaded_complete_tips_shown", false)
                    && !prefs.getBoolean(mainActivity, "has_visit_websites_tips_shown", false)) {
                mainActivity.visitWebsitesTipView.setVisibility(View.VISIBLE);
                // Setting the flag keeps later results from showing the tip again; returning skips
                // the rating screen this time.
                prefs.putBoolean(mainActivity, "has_visit_websites_tips_shown", true);
                return;
            }
        }
        RateStarsActivity.startRateStarsDialogIfNeeded(fragment.requireContext());
    }
}
