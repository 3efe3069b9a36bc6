package app.tasks;

import android.content.Intent;
import android.os.Bundle;

import com.selsarel.common.ui.DeveloperActivity;
import com.selsarel.common.ui.MiscInfoActivity;

import app.media.helper.AnalyticsTracker;
import app.torvetor.TorveTorItemView;

/**
 * Click handler of the info items on the developer page: first open time, user random number and
 * misc info. Other ids do nothing.
 */
public final class DeveloperMenuListener implements TorveTorItemView.OnItemClickListener {
    public final DeveloperActivity activity;

    public DeveloperMenuListener(DeveloperActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(int position, int itemId) {
        switch (itemId) {
            case 0:
                new DeveloperActivity.ChangeInstallTimeDialog().showSafely(activity, "ChangeInstallTimeDialog");
                return;
            case 4: {
                // The dialog starts at the stored number; an unset number reads as -1.
                Bundle args = new Bundle();
                args.putInt("currentNumber", AnalyticsTracker.PREFS.getInt(activity, -1, "user_random_number"));
                DeveloperActivity.UserRandomNumberDialog dialog = new DeveloperActivity.UserRandomNumberDialog();
                dialog.setArguments(args);
                dialog.showSafely(activity, "UserRandomNumberDialog");
                return;
            }
            case 8:
                activity.startActivity(new Intent(activity, MiscInfoActivity.class));
                return;
            default:
        }
    }
}
