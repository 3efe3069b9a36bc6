package app.debug.listeners;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.NumberPicker;
import android.widget.Toast;

import com.selsarel.common.ui.DeveloperActivity;

import app.media.helper.AnalyticsTracker;

/**
 * Saves the number picked in the random-number dialog and asks the user to restart the app, since
 * the value only takes effect after a restart.
 */
public final class RandomNumberDialogListener implements DialogInterface.OnClickListener {
    public final DeveloperActivity.UserRandomNumberDialog fragment;
    public final NumberPicker picker;

    public RandomNumberDialogListener(DeveloperActivity.UserRandomNumberDialog fragment, NumberPicker picker) {
        this.fragment = fragment;
        this.picker = picker;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        int value = this.picker.getValue();
        // putInt takes its arguments as context, value, key.
        AnalyticsTracker.PREFS.putInt(this.fragment.getContext(), value, "user_random_number");
        SharedPreferences.Editor editor = AnalyticsTracker.PREFS.getEditor(this.fragment.getContext());
        // commit() writes synchronously, so the value is on disk before the user kills the
        // process. The editor may be null, and then no commit is made.
        if (editor != null) {
            editor.commit();
        }

        Toast.makeText(this.fragment.getActivity(), "Please kill and restart the app.", Toast.LENGTH_SHORT).show();
    }
}
