/*
 * Taps rows of ChooseLanguageActivity's language list and checks two things: picking Arabic stores
 * "ar" under the language preference and switches CustomLocaleUtils' locale, and picking Auto
 * afterwards removes the stored value.
 */
package com.selsarel.main.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import app.start.Screens;
import app.media.helper.AnalyticsTracker;
import com.welvelix.common.ThinkApplication;
import com.welvelix.common.util.CustomLocaleUtils;

import oneplayer.local.web.video.player.downloader.vault.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Settings: a language picked in the list is stored and applied; "Auto" goes back to the system's language. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ThinkApplication.class)
public class ChooseLanguageActivityTest {

    /**
     * Each call builds a new activity, taps one row's text and expects the activity to finish
     * after the pick.
     */
    private static void pick(int row) {
        ChooseLanguageActivity activity = Robolectric.buildActivity(ChooseLanguageActivity.class).setup().get();
        ViewGroup list = activity.findViewById(R.id.ll_language_list);
        Screens.tap(list.getChildAt(row).findViewById(R.id.th_tv_list_item_text));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pickedLanguageIsStoredAndAutoClearsIt() {
        // Row 0 is "Auto"; the rows after it follow LanguageNames.SUPPORTED_LANGUAGES ("en", "ar", ...).
        pick(2);
        assertEquals("ar", AnalyticsTracker.PREFS.getString(RuntimeEnvironment.getApplication(), "language", null));
        // The stored code must also be the language of the locale now in use.
        assertEquals("ar", CustomLocaleUtils.getLocale().getLanguage());
        pick(0);
        // Null means no value is stored, so the system language applies again.
        assertNull(AnalyticsTracker.PREFS.getString(RuntimeEnvironment.getApplication(), "language", null));
    }
}
