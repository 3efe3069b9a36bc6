/*
 * Sends a test daily-news notification for the category picked in the dialog. On click it reads
 * the picker, looks up the category label and starts a send task on the host developer screen.
 */
package app.debug.listeners;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.NumberPicker;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.selsarel.common.ui.DeveloperActivity;

public final class DailyNewsPickerClickListener implements DialogInterface.OnClickListener {
    public final DeveloperActivity.DailyNewsNotificationDialog fragment;
    public final String[] values;
    public final NumberPicker picker;

    public DailyNewsPickerClickListener(DeveloperActivity.DailyNewsNotificationDialog fragment, String[] values, NumberPicker picker) {
        this.fragment = fragment;
        this.values = values;
        this.picker = picker;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        FragmentActivity hostActivity = this.fragment.getActivity();
        // getActivity() is null once the fragment is detached, which fails this check, so a late
        // click does nothing.
        if (hostActivity instanceof DeveloperActivity) {
            DeveloperActivity activity = (DeveloperActivity) hostActivity;
            // The picker value indexes values directly, so the picker's range must be 0 to
            // values.length - 1; a value of 2 selects values[2].
            int index = this.picker.getValue();
            String category = this.values[index];
            Toast.makeText(activity, "Preparing daily news notification...", Toast.LENGTH_SHORT).show();
            (new DeveloperActivity.SendDailyNewsTask(activity, category)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        }

    }
}
