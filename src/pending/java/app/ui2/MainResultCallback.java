package app.ui2;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.fragment.app.FragmentActivity;

import com.selsarel.main.ui.activity.MainActivity;
import com.selsarel.main.ui.activity.RateStarsActivity;

import editurl.SelectionHandler;

/**
 * Target type depends on the entry point: showSearchText expects a SelectionHandler,
 * onActivityResult an AllLocalVideoListFragment.
 */
public final class MainResultCallback implements ActivityResultCallback<ActivityResult> {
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
    public void onActivityResult(ActivityResult result) {
        AllLocalVideoListFragment fragment = (AllLocalVideoListFragment) target;
        FragmentActivity activity = fragment.getActivity();
        // The tip check only runs inside MainActivity; any other host goes straight to the rating
        // screen.
        // The visit websites tip shows once, and only after the download complete tip was shown
        // (MainActivity keeps that check and its flag); showing it skips the rating screen this
        // time.
        if (activity instanceof MainActivity && ((MainActivity) activity).showVisitWebsitesTipsIfNeeded()) {
            return;
        }
        RateStarsActivity.startRateStarsDialogIfNeeded(fragment.requireContext());
    }
}
