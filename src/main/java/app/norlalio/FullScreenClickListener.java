/*
 * Click listener for three unrelated screens, chosen by the action number, which must match the
 * target's type. Action 0 logs click_full_screen_in_float and returns the floating window to the
 * full player; the other actions drive a home fragment and a size filter popup.
 */
package app.norlalio;

import android.view.View;

import analytics.EventTracker;
import app.ui.helpers.SizeFilterPopup;
import app.ui2.MainResultCallback;
import app.ui2.WebBrowserHomeFragment;
import floatingwindow.FloatingWindowView;
import app.logging.Logger2;

public final class FullScreenClickListener implements View.OnClickListener {
    public final int action;
    public final Object target;

    public FullScreenClickListener(Object target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        switch (action) {
            case 0:
                FloatingVideoWidget floatingVideoWidget = (FloatingVideoWidget) target;
                EventTracker.getInstance().trackEvent("click_full_screen_in_float", null);
                // The tracking event is sent before this check, so it is logged even when no
                // window holder exists or the view has no context and nothing else happens.
                FloatingWindowView.WindowHolder windowHolder = floatingVideoWidget.controllerRef.manager.windowHolder;
                if (windowHolder != null) {
                    FloatingWindowView floatingWindowView = windowHolder.owner;
                    if (floatingWindowView.getContext() != null) {
                        floatingWindowView.returnToPlayer();
                    }
                }
                break;
            // (Kind 1, running a play-online task of a download sheet holder that exists nowhere, is
            // created nowhere: dropped.)
            // Action 2 opens the IPTV playlist, tagged with the "empty_state" source.
            case 2:
                WebBrowserHomeFragment webBrowserHomeFragment = (WebBrowserHomeFragment) target;
                Logger2 logger = WebBrowserHomeFragment.logger;
                webBrowserHomeFragment.openOnlineIptvPlaylist("empty_state");
                break;
            // Any other action selects the over-1000 size row, reported to the listener with code 11.
            default:
                SizeFilterPopup inputDialog = (SizeFilterPopup) target;
                // Colours are reset before the chosen row is highlighted, so only this row and its
                // tick end up marked.
                inputDialog.resetTextColors();
                // The row's displayed label, not a fixed string, is passed on as the search text.
                String text = inputDialog.over1000Text.getText().toString();
                inputDialog.highlightOption(inputDialog.over1000Text, inputDialog.tickTwo);
                MainResultCallback mainResultCallback = inputDialog.owner;
                if (mainResultCallback != null) {
                    mainResultCallback.showSearchText(11, text);
                }
                // The popup closes whether or not an owner received the result.
                inputDialog.dismiss();
                break;
        }
    }
}
