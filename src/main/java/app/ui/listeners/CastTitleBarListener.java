/*
 * Serves two callers through the single object held as target. As a title-bar click listener, it
 * casts target to SectionFragment and refreshes the title icon from the host activity's cast mode.
 * As an activity-result callback, it casts target to MainActivity and defers a back press until
 * resume. Each role needs target to be of the matching type, or the cast throws.
 */
package app.ui.listeners;

import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.fragment.app.FragmentActivity;

import videoplayer.ui.SectionFragment;
import videoplayer.ui.SectionFragment.SectionHost;
import com.selsarel.main.ui.activity.MainActivity;
import com.welvelix.common.ui.view.TitleBar;

public final class CastTitleBarListener implements TitleBar.TitleButtonClickListener, ActivityResultCallback {
    public final Object target;

    public CastTitleBarListener(Object target) {
        this.target = target;
    }

    @Override
    public final void onTitleButtonClick(View view, TitleBar.TitleButtonInfo button, int buttonIndex) {
        SectionFragment sectionFragment = (SectionFragment) target;
        FragmentActivity activity = sectionFragment.getActivity();
        if (activity != null && activity instanceof SectionHost) {
            sectionFragment.updateTitleBarIcon(((SectionHost) activity).getCastMode());
        }
    }

    @Override
    public final void onActivityResult(Object result) {
        MainActivity activity = (MainActivity) target;
        ActivityResult activityResult = (ActivityResult) result;
        activity.delayExecuteUntilResume(activity::onBackPressed, null);
    }
}
