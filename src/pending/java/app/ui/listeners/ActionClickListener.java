package app.ui.listeners;

import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.selsarel.main.ui.activity.OnePlayerVaultActivity;


import oneplayer.local.web.video.player.downloader.vault.R;

import app.media.helper.AnalyticsTracker;
import com.welvelix.thvideoplayer.ui.view.DelayedVisibilityView;
import app.logging.Logger2;

/**
 * Runs one of three click actions on the target, chosen by the action value fixed at construction.
 * The target must be the type that action expects, or the cast throws.
 */
public final class ActionClickListener implements View.OnClickListener {

    public final int action;
    public final KeyEvent.Callback target;

    public ActionClickListener(KeyEvent.Callback view, int action) {
        this.action = action;
        this.target = view;
    }

    @Override
    public final void onClick(View view) {
        // The action value selects which kind of target this click belongs to.
        switch (action) {
            case 0: {
                // Action 0 turns the lock on, shows the set-PIN tip only while its flag is unset
                // or true, then refreshes the lock views and the title bar.
                OnePlayerVaultActivity activity = (OnePlayerVaultActivity) this.target;
                Logger2 logger = OnePlayerVaultActivity.LOG;
                AnalyticsTracker.PreferenceManager.putBoolean(
                        activity,
                        "enable_lock",
                        true);
                activity.setPinTipsView.setVisibility(
                        AnalyticsTracker.PreferenceManager.getBoolean(
                                activity,
                                "need_to_show_set_pin_tips",
                                true)
                                ? View.VISIBLE
                                : View.GONE);
                activity.refreshLockViews();
                activity.refreshTitleBar();
                Toast.makeText(
                        activity,
                        R.string.lock_enabled,
                        Toast.LENGTH_LONG)
                        .show();
                break;
            }
            // Every action value other than 0 comes here, so the target must then be a
            // DelayedVisibilityView.
            default: {
                ((DelayedVisibilityView) this.target).dismiss();
                break;
            }
        }
    }
}
