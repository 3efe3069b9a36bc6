/*
 * Robolectric test that removes the active network and then opens the news tab on the main screen.
 * It polls until a failure toast appears or the first feed page has a view, has stopped loading
 * and shows its container. It then checks that no failure was reported and that the page shows its
 * empty state.
 */
package app.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import com.selsarel.main.ui.activity.MainActivity;
import com.welvelix.common.ui.activity.tabactivity.TabActivityDelegate;

import java.time.Duration;

import app.callbacks.VideoNewsFragment;
import app.start.StartTestRunner;
import oneplayer.local.web.video.player.downloader.vault.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** News tab offline: the For You video feed's first page comes from the local tree bundled in assets. */
@RunWith(StartTestRunner.class)
public class NewsOfflineFeedTest {
    @Test
    public void offlineForYouPageShowsTheBundledLocalTree() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // A null active network makes the connectivity service report no connection before the
        // main screen is built.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
        TabActivityDelegate tabs = main.getTabActivityDelegate();
        tabs.selectTab(2);
        NewsTabFragment tab = (NewsTabFragment) tabs.getFragmentByTag("News");
        String failed = app.getString(R.string.video_news_operation_failed);
        VideoNewsFragment page = null;
        // Up to 50 rounds of 100 ms sleep and 200 ms of looper time. It stops early on the failure
        // toast or once the first page is ready and its container is visible.
        for (int i = 0; i < 50 && !ShadowToast.showedToast(failed)
                && (page == null || page.getView() == null || page.isLoading || page.binding.container.getVisibility() != View.VISIBLE); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            // Read again each round, because the pager adapter and its first page may not exist
            // yet.
            page = tab.pagerAdapter == null ? null : tab.pagerAdapter.getFirstPage();
        }
        // The bundled tree (video_news/local_tree.json) is delivered as the first page (an empty one):
        // no "failed" toast, the page's empty state shows.
        assertFalse(ShadowToast.showedToast(failed));
        // The assertion message states the rule: a page was delivered after loading, so
        // loadFinished stays false.
        assertFalse("a page was delivered after loading", page.loadFinished);
        assertTrue(page.isEmpty);
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.ll_video_empty).getVisibility());
    }
}
