package app.ui.listeners;

import android.view.KeyEvent;
import android.view.View;

import com.welvelix.thvideoplayer.ui.view.DelayedVisibilityView;

/**
 * Runs the click action on the target, chosen by the action value fixed at construction.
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
            // kind 0 is built nowhere; it named OnePlayerVaultActivity.setPinTipsView/refreshLockViews/refreshTitleBar of another version
            // Every action value other than 0 comes here, so the target must then be a
            // DelayedVisibilityView.
            default: {
                ((DelayedVisibilityView) this.target).dismiss();
                break;
            }
        }
    }
}
