/*
 * Drives the real main screen to record a browser-history entry, then opens the history screen
 * twice and checks the ad in its first row each time. A listener on the shared Ads instance counts
 * native loads and keeps the revenues of one scene. These two fields are the test's only shared
 * state, and the polling conditions read them. The first opening must bring one revenue. That
 * screen is then destroyed, and the second opening must bring the second revenue.
 */
package app.download.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.PlaceholderAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.selsarel.main.db.BrowserHistoryDao;
import com.selsarel.main.ui.activity.MainActivity;
import com.selsarel.main.ui.activity.WebBrowserHistoryActivity;
import com.velvotra.core.Ads;
import com.velvotra.core.AdsListener;
import com.velvotra.core.model.AdType;
import com.welvelix.common.track.model.AdRevenue;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.ui2.BrowserFragment;
import app.ui2.WebBrowserTabsFragment;
import oneplayer.local.web.video.player.downloader.vault.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/**
 * Ads, native in a list: a visited page is listed in the browser history, whose list asks for its native ad at its
 * first row. Once the stand-in network fills (the test's own call), the row shows the ad and its paid event is
 * reported as revenue for the list's scene; opened again, the list gets the ad already loaded meanwhile.
 */
@RunWith(app.start.StartTestRunner.class)
public class HistoryListNativeAdTest {
    /**
     * Filled by the ads listener in the order reports arrive, holding only revenues from the
     * history list's scene.
     */
    private final List<AdRevenue> revenues = new ArrayList<>();
    /**
     * Raised on every native load, whichever screen asked for it.
     */
    private int nativeLoads;

    @Test
    public void historyListRowShowsNativeAdAndReportsRevenue() throws Exception {
        // Set before any screen is built, so the native requests made below can fill.
        PlaceholderAd.fillLoads(true);
        Ads.getInstance().addAdsListener(new AdsListener() {
            @Override
            public void onAdLoaded(@NonNull AdType adType) {
                nativeLoads += adType == AdType.Native ? 1 : 0;
            }

            @Override
            public void onAdRevenue(@NonNull AdRevenue adRevenue) {
                if ("N_HistoryListInside".equals(adRevenue.scene)) {
                    revenues.add(adRevenue);
                }
            }
        });
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Tab 3 holds the browser, which is then found by the tag "DownloadFromWebBrowser".
        main.getTabActivityDelegate().selectTab(3);
        idle();
        WebBrowserTabsFragment tabs = (WebBrowserTabsFragment) main.getTabActivityDelegate().getFragmentByTag("DownloadFromWebBrowser");
        BrowserFragment page = (BrowserFragment) tabs.getChildFragmentManager()
                .findFragmentByTag(WebBrowserTabsFragment.getTabTag(tabs.currentTabId));
        String url = "http://127.0.0.1:8080/watch.html";
        page.loadUrl(url);
        // Robolectric's web view does not load pages, so the finish callback is called by hand;
        // the wait then holds until the history table counts the loopback host.
        shadowOf(page.webView).getWebViewClient().onPageFinished(page.webView, url);
        waitFor(() -> new BrowserHistoryDao(main).getUrlHostCount("127.0.0.1") > 0);

        ActivityController<WebBrowserHistoryActivity> first = openHistoryWithAd(main, page, 1);
        // Two native loads are awaited: the one shown in the first opening and one more, loaded
        // for the next opening.
        waitFor(() -> nativeLoads == 2);
        // The first history screen is taken fully down before the second is opened, so the second
        // must get its ad without the first screen alive.
        first.pause().stop().destroy();
        openHistoryWithAd(main, page, 2);
        // Index 1 is the second opening's revenue; the helper has already waited until there were
        // exactly two.
        assertEquals(AdType.Native.getName(), revenues.get(1).adType);
    }

    private ActivityController<WebBrowserHistoryActivity> openHistoryWithAd(MainActivity main, BrowserFragment page,
                                                                          int revenueCount) throws Exception {
        page.openHistory();
        // The shadow records the intent started for a result without launching anything, so the
        // history activity is built from that intent here.
        waitFor(() -> shadowOf(main).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult historyRequest = shadowOf(main).getNextStartedActivityForResult();
        ActivityController<WebBrowserHistoryActivity> controller =
                Robolectric.buildActivity(WebBrowserHistoryActivity.class, historyRequest.intent).setup();
        WebBrowserHistoryActivity history = controller.get();
        RecyclerView list = history.findViewById(R.id.rv_history);
        // Each round scrolls to the top and lays the list out at a 1080 by 1920 pixel frame,
        // because nothing lays it out on its own in the test; row 0 needs a layout pass to have a
        // view holder.
        waitFor(() -> {
            list.scrollToPosition(0);
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            return revenues.size() == revenueCount;
        });
        // Position 0 must hold the ad row, and its container's first child must be the native ad
        // view.
        RecyclerView.ViewHolder adRow = list.findViewHolderForAdapterPosition(0);
        assertTrue(adRow instanceof WebHistoryAdapter.AdHolder);
        assertTrue(((WebHistoryAdapter.AdHolder) adRow).adContainer.getChildAt(0) instanceof NativeAdView);
        return controller;
    }

    private static void idle() {
        // Advances the main looper's clock by one second and runs every task due by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 40 rounds of one looper second plus a 100 ms sleep, so about 4 real seconds and
        // 40 looper seconds pass before the final assertion fails.
        for (int i = 0; i < 40 && !condition.getAsBoolean(); i++) {
            idle();
            Thread.sleep(100);
        }
        assertTrue(condition.getAsBoolean());
    }
}
