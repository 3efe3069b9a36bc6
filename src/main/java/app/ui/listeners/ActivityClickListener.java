/*
 * One click listener class serves four activities, choosing its action by the type code given at
 * construction and casting the stored activity to the matching class. Type 0 closes a
 * VerifySecurityQuestionActivity. Type 1 empties the search box of a MUSearchActivity and then
 * runs a keyboard runnable. Type 2 stops casting from a CastWebVideoActivity. Any other type
 * closes a PermissionRequestAutoCloseActivity.
 */
package app.ui.listeners;

import android.view.View;

import com.music.components.activities.MUSearchActivity;
import com.selsarel.main.ui.activity.VerifySecurityQuestionActivity;
import com.welvelix.common.permissionguide.activity.PermissionRequestAutoCloseActivity;
import com.welvelix.common.ui.activity.ThemedBaseActivity;
import com.welvelix.thvideoplayer.ui.activity.CastWebVideoActivity;

import java.util.HashMap;

import app.logging.Logger2;
import app.listeners.ShowSearchKeyboardRunnable;
import castweb.CastWebVideoPresenter2;

/**
 * The caller must pair each type code with an activity of the class that branch casts to; a
 * mismatch is not caught at construction but throws ClassCastException on the first click.
 */
public final class ActivityClickListener implements View.OnClickListener {
    public final int type;
    public final ThemedBaseActivity activity;

    public ActivityClickListener(ThemedBaseActivity themedBaseActivity, int i) {
        this.type = i;
        this.activity = themedBaseActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                VerifySecurityQuestionActivity verifySecurityQuestionActivity = (VerifySecurityQuestionActivity) this.activity;
                int i = VerifySecurityQuestionActivity.initialFlag;
                verifySecurityQuestionActivity.finish();
                return;
            case 1:
                MUSearchActivity mUSearchActivity = (MUSearchActivity) this.activity;
                mUSearchActivity.searchInput.setText("");
                // The keyboard runnable is posted on the search field to run 100 ms after the text
                // has already been cleared, so it acts on an empty box.
                mUSearchActivity.searchInput.postDelayed(new ShowSearchKeyboardRunnable(mUSearchActivity), 100L);
                return;
            case 2:
                CastWebVideoActivity castWebVideoActivity = (CastWebVideoActivity) this.activity;
                Logger2 logger2 = CastWebVideoActivity.LOG;
                castWebVideoActivity.presenterHolder.getPresenter().stopCasting();
                return;
            // Every code outside 0 to 2, negative ones included, lands here.
            default:
                PermissionRequestAutoCloseActivity permissionRequestAutoCloseActivity = (PermissionRequestAutoCloseActivity) this.activity;
                HashMap hashMap = PermissionRequestAutoCloseActivity.permissionHandlers;
                permissionRequestAutoCloseActivity.finish();
                return;
        }
    }
}
