/*
 * Handles a click by actionType. 0 makes SetAsDefaultActivity return RESULT_OK with a
 * watch_rewarded_video request and close, and 1 opens the sort dialog of a LocalTabFragment. Other
 * values match no case and do nothing.
 */
package app.ui.listeners;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.selsarel.main.ui.activity.SetAsDefaultActivity;

import app.dialog.SortDialogFragment;
import app.ui2.LocalTabFragment;
import app.logging.Logger2;

/**
 * Click listener: 0 is SetAsDefaultActivity, 1 LocalTabFragment.
 */
public final class RewardClickListener implements View.OnClickListener {
    public final int actionType;
    public final Object target;

    public RewardClickListener(Object target, int i) {
        this.actionType = i;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        int i = this.actionType;
        Object targetObject = this.target;
        switch (i) {
            case 0:
                SetAsDefaultActivity setAsDefaultActivity = (SetAsDefaultActivity) targetObject;
                Logger2 logger2 = SetAsDefaultActivity.LOG;
                setAsDefaultActivity.getClass();
                Intent intent = new Intent();
                // The caller reads result_action to start the rewarded video after this screen
                // closes with RESULT_OK.
                intent.putExtra("result_action", "watch_rewarded_video");
                // setResult must come before finish for the caller to receive this intent.
                setAsDefaultActivity.setResult(Activity.RESULT_OK, intent);
                setAsDefaultActivity.finish();
                return;
            case 1:
                LocalTabFragment localTabFragment = (LocalTabFragment) targetObject;
                // The dialog receives the fragment's current sortType and is shown under the tag
                // SortFragment.
                localTabFragment.showDialogFragmentSafely(SortDialogFragment.newInstance(localTabFragment.sortType), "SortFragment");
                return;
            // kind 2+ is built nowhere; it named VideoCoverController.CoverCallback of another version
        }
    }
}
