/*
 * Activity result callback implementing g.a_2; it casts the result to ActivityResult and reads the
 * BottomMenuDialogFragment logger, taking no further action.
 */
package app.dialog;

import androidx.activity.result.ActivityResult;

import app.logging.Logger2;

public final class ActivityResultHandler implements g.a_2 {
    public ActivityResultHandler() {
    }

    @Override
    public final void onActivityResult(Object obj) {
        ActivityResult result = (ActivityResult) obj;
        Logger2 log = BottomMenuDialogFragment.LOG;
    }
}
