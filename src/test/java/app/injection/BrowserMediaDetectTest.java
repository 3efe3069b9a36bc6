package app.injection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.selsarel.main.ui.activity.DetectActivity;
import com.selsarel.main.ui.activity.MainActivity;
import com.selsarel.main.business.download.business.DownloadTaskController;
import com.selsarel.main.business.download.model.DownloadState;
import com.selsarel.main.business.download.model.DownloadTaskData;
import com.welvelix.common.ui.activity.tabactivity.TabActivityDelegate;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.time.Duration;

import app.start.StartTestRunner;
import app.ui2.BrowserFragment;
import app.ui2.WebBrowserTabsFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import oneplayer.local.web.video.player.downloader.vault.R;

/**
 * Browser: the page's script reports its media through the JS bridge the browser tab registers; the tab shows the
 * detecting dialog, then opens the detect screen on the reported media, whose select sheet hands the picked media
 * to the download manager (fetched from a loopback server).
 */
@RunWith(StartTestRunner.class)
public class BrowserMediaDetectTest {

    @Test
    public void mediaReportedByPageScriptIsPickedAndDownloaded() throws Exception {
        byte[] clip = new byte[4096];
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            ex.sendResponseHeaders(200, clip.length);
            ex.getResponseBody().write(clip);
            ex.close();
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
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

            // The detect screen shows the reported media in the select sheet; Download hands the pick on.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            DetectActivity detectActivity = Robolectric.buildActivity(DetectActivity.class, detect).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            Fragment sheet = detectActivity.getSupportFragmentManager().findFragmentByTag("ImageAndVideoDownloadSelectDialogFragment");
            sheet.requireView().findViewById(R.id.btn_download).performClick();

            DownloadTaskController controller = DownloadTaskController.getInstance(detectActivity);
            for (int i = 0; i < 200 && controller.getAllDownloadedCount(false, -1, null) < 1; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            DownloadTaskData task = controller.getTask(1);
            assertEquals(base + "/clip.mp4", task.getUrl());
            assertEquals(base + "/page.html", task.getWebUrl());
            assertEquals(DownloadState.DownloadComplete, task.getState());
        } finally {
            server.stop(0);
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
