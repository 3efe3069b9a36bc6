package app.ui.listeners;

import android.view.View;

import com.selsarel.main.ui.activity.SetSecurityActivity;

import ads2.AdsManager;

/**
 * Ad-show callback that hides the ads layout on SetSecurityActivity
 * after a show failure.
 */
public final class SetSecurityAdListener implements AdsManager.AdShowCallback {
    public final SetSecurityActivity activity;

    public SetSecurityAdListener(SetSecurityActivity activity) {
        this.activity = activity;
    }

    /**
     * On a show failure the error is logged and the ads layout goes GONE, so it no longer takes up
     * space.
     */
    @Override
    public final void onAdFailedToShow() {
        String message = "==> onAdFailedToShow";
        SetSecurityActivity.LOG14.error(message, null);
        activity.adsLayout.setVisibility(View.GONE);
    }
}
