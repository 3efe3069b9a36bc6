/*
 * One class serving two callbacks, depending on the owner it is built with. A title-bar button tap
 * on a BrowserFragment logs "enter_history_page" with source "browser" and then opens the history
 * page. A result callback forwards a Boolean to a PausePlaybackCallback.
 */
package app.ui2;

import android.view.View;

import com.welvelix.common.ui.view.TitleBar;

import java.util.HashMap;

import analytics.EventTracker;
import app.player2.ResultCallback2;
import app.player2.PausePlaybackCallback;
import app.logging.Logger2;

public final class TitleBarListener implements TitleBar.TitleButtonClickListener, ResultCallback2 {
    public final Object owner;

    public TitleBarListener(Object owner) {
        this.owner = owner;
    }

    @Override
    public void onTitleButtonClick(View view, TitleBar.TitleButtonInfo action, int buttonIndex) {
        BrowserFragment browser = (BrowserFragment) this.owner;
        Logger2 log = BrowserFragment.LOG;
        // Taps made after the fragment has lost its activity are ignored, before any tracking
        // happens.
        if (browser.getActivity() == null) {
            return;
        }
        EventTracker eventTracker = EventTracker.getInstance();
        HashMap<String, Object> params = new HashMap<>();
        params.put("source", "browser");
        eventTracker.trackEvent("enter_history_page", params);
        browser.openHistory();
    }

    @Override
    public void onResult(Object value) {
        PausePlaybackCallback consumer = (PausePlaybackCallback) this.owner;
        Boolean res = (Boolean) value;
        // Boolean.TRUE.equals maps a null result to false.
        consumer.onResult(Boolean.TRUE.equals(res));
    }
}
