package app.injection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.selsarel.main.ui.activity.DetectActivity;
import com.selsarel.main.ui.activity.MainActivity;
import com.selsarel.main.business.mediadownload.model.MediaDownloadData;
import com.welvelix.common.ui.activity.tabactivity.TabActivityDelegate;
import com.welvelix.common.util.DataRepository;

import java.time.Duration;

import app.start.StartTestRunner;
import app.ui2.BrowserFragment;
import app.ui2.WebBrowserTabsFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/**
 * Browser: the page's script reports its media through the JS bridge the browser tab registers; the tab shows the
 * detecting dialog, then opens the detect screen on the reported media.
 */
@RunWith(StartTestRunner.class)
public class BrowserMediaDetectTest {

    @Test
    public void mediaReportedByPageScriptOpensDetectScreen() throws Exception {
        String base = "http://127.0.0.1:8080";
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabActivityDelegate tabs = main.getTabActivityDelegate();
        tabs.selectTab(3);
        idle();
        WebBrowserTabsFragment tabsFragment = (WebBrowserTabsFragment) tabs.getFragmentByTag("DownloadFromWebBrowser");
        BrowserFragment page = (BrowserFragment) tabsFragment.getChildFragmentManager()
                .findFragmentByTag(WebBrowserTabsFragment.getTabTag(tabsFragment.currentTabId));
        page.loadUrl(base + "/page.html");
        idle();

        MediaDetector.MediaJsBridge bridge = (MediaDetector.MediaJsBridge) shadowOf(page.webView).getJavascriptInterface("ThMediaJs");
        bridge.showLoadingV1();
        idle();
        assertNotNull("detecting dialog", main.getSupportFragmentManager().findFragmentByTag("DetectingDialogFragment"));

        JSONObject media = new JSONObject().put("url", base + "/clip.mp4");
        bridge.onMediaDetected(new JSONObject().put("web_url", base + "/page.html").put("title", "Clip")
                .put("media_list", new JSONArray().put(media)).toString());
        idle();
        Intent detect = shadowOf(main).getNextStartedActivity();
        assertEquals(DetectActivity.class.getName(), detect.getComponent().getClassName());
        assertEquals(base + "/page.html", detect.getStringExtra("url"));

        // The detect screen opens on the media the page reported.
        MediaDownloadData handed = DataRepository.getInstance().consumeData("DetectActivity_result");
        assertEquals(base + "/clip.mp4", handed.mediaList.get(0).url);
        assertEquals(base + "/page.html", handed.pageUrl);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
