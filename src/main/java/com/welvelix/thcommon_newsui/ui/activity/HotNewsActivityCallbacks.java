/*
 * Adapts one held object to three callback interfaces, and each callback casts it to the type it
 * needs. An activity result logs a full-screen-intent permission event and has the hot news
 * activity track its lock-screen permission. A title-bar back click closes the keyboard or the
 * online search sheet. A listener-set event passes the held list to a player listener as cues.
 * Only the callback that matches the held object's type works; the others throw
 * ClassCastException.
 */
package com.welvelix.thcommon_newsui.ui.activity;

import android.view.View;

import com.welvelix.thvideoplayer.ui.view.BottomSheetTitleBar;
import com.welvelix.thvideoplayer.ui.view.SubtitleOnlineSearchSheetView;

import java.util.HashMap;
import java.util.List;

import androidx.activity.result.ActivityResultCallback;
import androidx.media3.common.Player;
import androidx.media3.common.util.ListenerSet;
import analytics.EventTracker;

public final class HotNewsActivityCallbacks
    implements ActivityResultCallback, ListenerSet.Event, BottomSheetTitleBar.OnBackClickListener
{

    public final Object target;

    public HotNewsActivityCallbacks(Object targetObject)
    {
        target = targetObject;
    }

    @Override
    public final void onActivityResult(Object result)
    {
        HotDailyNewsActivity hotdailynewsactivity = (HotDailyNewsActivity)target;
        EventTracker eventtracker = EventTracker.getInstance();
        HashMap<String, Object> hashmap = new HashMap<>();
        // The result argument is never read, so any result is logged with type success.
        hashmap.put("type", "success");
        eventtracker.trackEvent("ACT_RequestFullScreenIntentPermissions", hashmap);
        hotdailynewsactivity.trackLockScreenPermission();
    }

    @Override
    public final void onBackClick()
    {
        SubtitleOnlineSearchSheetView bottomsheetview = (SubtitleOnlineSearchSheetView)target;
        // While the keyboard is up, a back click only hides it and clears the search field's
        // focus. A later click, with the keyboard hidden, dismisses the sheet.
        if (bottomsheetview.isKeyboardShown())
        {
            bottomsheetview.hideKeyboard();
            View focusedview = bottomsheetview.searchInput;
            if (focusedview != null)
            {
                focusedview.clearFocus();
            }
            return;
        }
        bottomsheetview.dismiss();
    }

    @Override
    public final void invoke(Object listener)
    {
        ((Player.Listener)listener).onCues((List)target);
    }
}
