/*
 * Sends a test local-engagement notification built from two pickers. One picker chooses an
 * engagement type from items and the other chooses a count. Both values go to a send task on the
 * thread pool.
 */
package app.debug.listeners;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.NumberPicker;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import app.engagement.notify.EngagementType;

import com.selsarel.common.ui.DeveloperActivity;

public final class LocalEngagementClickListener implements DialogInterface.OnClickListener {
    public final DeveloperActivity.LocalEngagementNotificationDialog fragment;
    public final EngagementType[] items;
    public final NumberPicker typePicker;
    public final NumberPicker countPicker;

    public LocalEngagementClickListener(DeveloperActivity.LocalEngagementNotificationDialog fragment, EngagementType[] items, NumberPicker typePicker, NumberPicker countPicker) {
        this.fragment = fragment;
        this.items = items;
        this.typePicker = typePicker;
        this.countPicker = countPicker;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        FragmentActivity hostActivity = this.fragment.getActivity();
        // The instanceof test also fails when getActivity() is null, so a click after detaching
        // sends nothing.
        if (hostActivity instanceof DeveloperActivity) {
            DeveloperActivity activity = (DeveloperActivity) hostActivity;
            int typeIndex = this.typePicker.getValue();
            // typePicker's value indexes items, so its range must fit the array; a value of 0
            // selects items[0].
            EngagementType type = this.items[typeIndex];
            // The count picker's raw value is passed unchanged as the notification count.
            int count = this.countPicker.getValue();
            Toast.makeText(activity, "Preparing local engagement notification...", Toast.LENGTH_SHORT).show();
            (new DeveloperActivity.SendLocalEngagementTask(activity, type, count)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        }

    }
}
