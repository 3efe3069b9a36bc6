/*
 * Drives the app's screens under Robolectric to check that a URL placed on the system clipboard
 * shows up as a row in the browser's URL editor and loads in the page when tapped. The test sets
 * the launch counter and the clipboard before MainActivity is built. It then walks from the tab
 * delegate to the browser page, opens the editor from the title bar, and hands the editor's result
 * back to the main activity by hand. The idle helper advances the main looper so that posted work
 * runs between steps.
 */
package app.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selsarel.main.ui.activity.MainActivity;
import com.selsarel.main.ui.activity.WebBrowserEditUrlActivity;
import com.welvelix.common.ui.activity.tabactivity.TabActivityDelegate;

import java.time.Duration;

import app.download.list.EditUrlListAdapter;
import app.media.helper.AnalyticsTracker;
import app.start.Screens;
import app.start.StartTestRunner;
import oneplayer.local.web.video.player.downloader.vault.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * Browser: from the second launch on, a link left on the clipboard by another app is offered at the top of the URL
 * editor; tapping it opens it in the tab.
 */
@RunWith(StartTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BrowserClipboardTest {

    @Test
    public void linkOnClipboardIsOfferedInUrlEditorAndOpens() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Written before MainActivity is built, so the count is already stored when that launch
        // reads it.
        AnalyticsTracker.PREFS.putInt(app, 1, "launch_times"); // one earlier launch
        String url = "http://127.0.0.1:8080/copied.html";
        ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("link", url));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabActivityDelegate tabs = main.getTabActivityDelegate();
        // Selects tab 3, whose fragment is then looked up under the tag DownloadFromWebBrowser.
        tabs.selectTab(3);
        idle();
        WebBrowserTabsFragment tabsFragment = (WebBrowserTabsFragment) tabs.getFragmentByTag("DownloadFromWebBrowser");
        // The current tab's page is found by the tag derived from currentTabId, so this is the
        // page the title tap acts on.
        BrowserFragment page = (BrowserFragment) tabsFragment.getChildFragmentManager()
                .findFragmentByTag(WebBrowserTabsFragment.getTabTag(tabsFragment.currentTabId));
        Screens.tap(page.titleBar.findViewById(R.id.th_v_title));
        // Robolectric records the start-for-result request instead of launching the editor, so the
        // editor is built from the recorded intent.
        ShadowActivity.IntentForResult editRequest = shadowOf(main).getNextStartedActivityForResult();
        WebBrowserEditUrlActivity editor = Robolectric.buildActivity(WebBrowserEditUrlActivity.class, editRequest.intent).setup().get();
        idle();

        RecyclerView list = editor.historyRecyclerView;
        RecyclerView.ViewHolder row = null;
        // Checks every adapter position and keeps the last HistoryViewHolder it sees; a position
        // without a bound holder gives null, which fails instanceof and leaves row unchanged.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            row = holder instanceof EditUrlListAdapter.HistoryViewHolder ? holder : row;
        }
        assertNotNull("the clipboard row", row);
        Screens.save(list, "browser-url-editor");
        assertEquals(url, ((TextView) row.itemView.findViewById(R.id.tv_url)).getText().toString());

        Screens.tap(row.itemView);
        // Robolectric does not pass results between activities that were built separately, so the
        // editor's result goes back to main here; the page loads the URL only after this.
        shadowOf(main).receiveResult(editRequest.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        idle();
        assertEquals(url, shadowOf(page.webView).getLastLoadedUrl());
    }

    /**
     * Advances the main looper's clock by one second and runs every task that falls due, so posted
     * UI work finishes before the next step.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
