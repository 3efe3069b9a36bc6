/*
 * Performs the click action that actionType selects on its target: closing the set-as-default
 * screen, sending feedback, or opening the display-mode dialog of a local tab. Values outside 0 to
 * 2 match no case, so the click does nothing.
 */
package app.ui.listeners;

import android.view.View;

import com.selsarel.main.ui.activity.SetAsDefaultActivity;
import com.welvelix.feedback.ui.activity.FeedbackActivity;

import app.dialog.DisplayModeDialogFragment;
import app.media.helper.AnalyticsTracker;
import app.ui2.LocalTabFragment;
import app.logging.Logger2;

/**
 * Click listener shared by four screens. actionType picks the cast of target: 0
 * SetAsDefaultActivity, 1 FeedbackActivity, 2 LocalTabFragment.
 */
public final class MultiActionClickListener3 implements View.OnClickListener {

    public final int actionType;
    public final Object target;

    public MultiActionClickListener3(Object targetObject, int i) {
        actionType = i;
        target = targetObject;
    }

    @Override
    public final void onClick(View view)
    {
        switch (actionType) {
        case 0:
        {
            SetAsDefaultActivity setasdefaultactivity = (SetAsDefaultActivity)target;
            // The never-show flag is written only when the box is ticked. An unticked box leaves
            // any stored value as it was, and the screen closes either way.
            if(setasdefaultactivity.neverShowCheckBox.isChecked())
                AnalyticsTracker.PreferenceManager.putBoolean(setasdefaultactivity, "set_as_default_browser_never_show", true);
            setasdefaultactivity.finish();
            return;
        }
        case 1:
        {
            FeedbackActivity feedbackactivity = (FeedbackActivity)target;
            Logger2 logger2 = FeedbackActivity.LOG;
            feedbackactivity.hideKeyboard();
            feedbackactivity.submitFeedback();
            return;
        }
        case 2:
        {
            LocalTabFragment localtabfragment = (LocalTabFragment)target;
            // The dialog gets displayMode minus one, so a displayMode of 2 is passed as 1.
            localtabfragment.showDialogFragmentSafely(DisplayModeDialogFragment.newInstance((localtabfragment.displayMode - 1)),
                    "DisplayModeDialogFragment");
            return;
        }
        // kind 3+ is built nowhere; it named VideoCoverController.CoverCallback / VideoSurface of another version
        }
    }
}
