/*
 * Dispatches a click by an integer action chosen when the listener is built, casting the Object
 * target to the type that action serves. Action 0 forwards to ComponentButton.a, 1 steps a guide
 * pager back one page, and 2 applies a fake region typed into a developer dialog: it sets the
 * in-memory value, saves it to preferences, updates the matching developer list item and asks for
 * a restart. A wrong target for an action only fails at click time.
 */
package app.clicks;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.mbridge.msdk.config.dynamic.baseview.ComponentButton;
import com.selsarel.common.ui.DeveloperActivity;
import com.selsarel.main.ui.activity.WebBrowserNavigationActivity;
import com.welvelix.common.ui.torvetor.TextToggleItemView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Objects;


import app.ui2.BrowserFragment;

import oneplayer.local.web.video.player.downloader.vault.R;

import analytics.EventTracker;
import com.selsarel.main.model.BookmarkInfo;
import app.prefs.SharedPreferencesHelper;
import app.torvetor.TorveTorItemView;
import app.media.helper.AnalyticsTracker;
import app.util2.AppUtils;
import com.welvelix.common.util.StringUtils;

public final class BrowserActionClickListener implements View.OnClickListener {
    public final int action;
    public final Object target;

    public BrowserActionClickListener(Object target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        // Any action not matched below does nothing.
        int id = this.action;
        
        
        switch (id) {
            case 0:
                ComponentButton.a((ComponentButton) target, view);
                return;
            case 1: {
                WebBrowserNavigationActivity activity = (WebBrowserNavigationActivity) target;
                // Current page minus one; on the first page this is -1, so the pager is left alone
                // and clicking back there does nothing.
                int previous = activity.guidePager.getCurrentItem() - 1;
                if (previous >= 0) {
                    activity.guidePager.setCurrentItem(previous);
                }
                return;
            }
            case 2: {
                DeveloperActivity.FakeRegionDialog dialog = (DeveloperActivity.FakeRegionDialog) target;
                FragmentActivity activity = dialog.getActivity();
                Editable text = dialog.countryCodeInput.getText();
                // Fails fast if the field hands back a null Editable rather than letting toString
                // run on null.
                Objects.requireNonNull(text);
                String input = text.toString();
                // Empty input shakes the field and leaves the dialog open; whitespace-only input
                // is not empty here, so it passes and trims to an empty region.
                if (TextUtils.isEmpty(input)) {
                    Animation animation = AnimationUtils.loadAnimation(activity, R.anim.th_shake);
                    dialog.countryCodeInput.startAnimation(animation);
                } else {
                    // Normalised once, for example " us " becomes "US"; this same string is stored
                    // in memory, saved and shown on the list item.
                    String region = input.trim().toUpperCase();
                    // Set on the static field first, so code in this process that reads
                    // AppUtils.fakeRegion sees the new value without a restart of the preference
                    // read.
                    AppUtils.fakeRegion = region;
                    SharedPreferencesHelper configProxy = AnalyticsTracker.configProxy;
                    // Stages the value under the key FakeRegion; it is written only by the commit
                    // below, which is synchronous and skipped when no editor is returned.
                    configProxy.putString(activity, "FakeRegion", region);
                    SharedPreferences.Editor editor = configProxy.getEditor(activity);
                    if (editor != null) {
                        editor.commit();
                    }
                    // Only the developer screen holds the diagnostic list; from any other host the
                    // list update is skipped, but the region is still saved and the dialog closed.
                    if (activity instanceof DeveloperActivity) {
                        // Show the new region on the developer list item with id 19
                        Object found = null;
                        Iterator iterator = ((DeveloperActivity) activity).diagnosticAdapter.items.iterator();
                        while (iterator.hasNext()) {
                            View item = (TorveTorItemView) iterator.next();
                            if (item.getId() == 19) {
                                found = item;
                                break;
                            }
                        }
                        // Assumes the list always holds an item with id 19 that is a
                        // TorveTorToggleItem; if none matches, found stays null and
                        // setToggleButtonStatus throws.
                        TextToggleItemView toggleItem = (TextToggleItemView) found;
                        toggleItem.setToggleButtonStatus(true);
                        toggleItem.setComment(region.toUpperCase());
                    }
                    // Reached only on non-empty input, after saving, so the dialog never closes on
                    // an empty entry.
                    dialog.dismiss();
                    Toast.makeText(activity, "Please kill and restart the app.", Toast.LENGTH_SHORT).show();
                }
                return;
            }
            // kind 3 is built nowhere; it named BrowserFragment.bookmarkHelper/presenterDelegate and contract.BrowserPresenter of another version
            // (The cast library's CastWebVideoActivity cast-panel click merged in here is built
            // nowhere: dropped.)
            default:
                return;
        }
    }
}
