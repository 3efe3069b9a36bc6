package app.ui2;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.fragment.app.FragmentActivity;

import com.selsarel.main.ui.activity.MainActivity;
import com.selsarel.main.ui.activity.RateStarsActivity;

import app.ui.helpers.MediaSelectorHolder;
import app.ui.helpers.MediaSelectorView;

/**
 * Target type depends on the entry point: showSearchText expects a MediaSelectorHolder,
 * onActivityResult an AllLocalVideoListFragment.
 */
public final class MainResultCallback implements ActivityResultCallback<ActivityResult> {
    public final Object target;

    public MainResultCallback(Object target) {
        this.target = target;
    }

    public void showSearchText(int v, String text) {
        MediaSelectorView owner = ((MediaSelectorHolder) target).selectorView;
        // The filter is stored before the callback fires, so it reads the new value.
        owner.sizeFilter = v;
        owner.sizeSpinner.resetArrows();
        owner.sizeSpinner.setRightText(text);
        if (owner.clickCallback != null) {
            owner.clickCallback.onFailure(owner.sizeFilter);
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
