package com.selsarel.main.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.welvelix.common.ui.activity.tabactivity.TabActivityDelegate;

import java.time.Duration;

import app.start.StartTestRunner;
import app.ui2.BrowserFragment;
import app.ui2.WebBrowserTabsFragment;
import oneplayer.local.web.video.player.downloader.vault.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * Browser: a link shared from another app (text with a link) reaches the main screen, which opens it in a new browser tab;
 * text with no link is refused with a toast.
 */
@RunWith(StartTestRunner.class)
public class DetectByShareActivityTest {

    @Test
    public void sharedLinkOpensInNewBrowserTab() throws InterruptedException {
        String url = "http://127.0.0.1:8080/watch.html";
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "Look at this " + url);
        DetectByShareActivity receiver = Robolectric.buildActivity(DetectByShareActivity.class, share).setup().get();
        Intent toMain = shadowOf(receiver).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        TabActivityDelegate tabs = main.getTabActivityDelegate();
        assertEquals("DownloadFromWebBrowser", tabs.getCurrentTabTag());
        WebBrowserTabsFragment tabsFragment = (WebBrowserTabsFragment) tabs.getFragmentByTag("DownloadFromWebBrowser");
        BrowserFragment page = null;
        // The new tab is written on a pool thread before it opens and loads the link.
        for (int i = 0; i < 50 && (page == null || !url.equals(shadowOf(page.webView).getLastLoadedUrl())); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            page = (BrowserFragment) tabsFragment.getChildFragmentManager()
                    .findFragmentByTag(WebBrowserTabsFragment.getTabTag(tabsFragment.currentTabId));
        }
        assertEquals(url, shadowOf(page.webView).getLastLoadedUrl());
    }

    @Test
    public void sharedTextWithoutLinkIsRefusedByName() {
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "Nothing to open here");
        DetectByShareActivity receiver = Robolectric.buildActivity(DetectByShareActivity.class, share).setup().get();
        assertNull(shadowOf(receiver).getNextStartedActivity());
        // The toast names the app (the string's placeholder filled, as its other caller fills it).
        assertEquals(receiver.getString(R.string.link_not_detected, receiver.getString(R.string.web)),
                ShadowToast.getTextOfLatestToast());
    }
}
