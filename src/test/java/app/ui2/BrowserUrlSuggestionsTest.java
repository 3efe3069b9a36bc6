/*
 * Robolectric test that records two page visits through the web view client's onPageFinished and
 * waits for both history rows. It then types text in the URL editor and polls the suggestion list
 * until exactly one row, the matching page, is shown. Tapping that row sets the editor's result.
 * The result is passed back to main, and the test checks the tab loaded that page. suggestionRows
 * idles the looper and collects only history-row holders, and urlOf reads the address a row shows.
 */
package app.ui2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selsarel.main.db.BrowserHistoryDao;
import com.selsarel.main.ui.activity.MainActivity;
import com.selsarel.main.ui.activity.WebBrowserEditUrlActivity;
import com.welvelix.common.ui.activity.tabactivity.TabActivityDelegate;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.download.list.EditUrlListAdapter;
import app.start.Screens;
import app.start.StartTestRunner;
import oneplayer.local.web.video.player.downloader.vault.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/**
 * Browser: the URL editor suggests, as the user types, the visited pages whose address holds the text (the browsing
 * history; the app asks no suggestion server); a picked suggestion opens in the tab.
 */
@RunWith(StartTestRunner.class)
public class BrowserUrlSuggestionsTest {

    @Test
    public void typedTextListsMatchingVisitedPagesAndPickedOneOpens() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabActivityDelegate tabs = main.getTabActivityDelegate();
        // The looper second lets the tab selection commit before the fragment is looked up by tag.
        tabs.selectTab(3);
        idle();
        WebBrowserTabsFragment tabsFragment = (WebBrowserTabsFragment) tabs.getFragmentByTag("DownloadFromWebBrowser");
        BrowserFragment page = (BrowserFragment) tabsFragment.getChildFragmentManager()
                .findFragmentByTag(WebBrowserTabsFragment.getTabTag(tabsFragment.currentTabId));
        String cats = "http://127.0.0.1:8080/cats.html";
        for (String url : new String[]{cats, "http://127.0.0.1:8080/dogs.html"}) {
            page.loadUrl(url);
            // Robolectric fires no page callbacks, so each load is followed by a manual
            // onPageFinished to record the visit.
            shadowOf(page.webView).getWebViewClient().onPageFinished(page.webView, url);
        }
        // Waits, by sleeping only, for exactly two rows under the host, one per page, for at most
        // about five seconds.
        for (int i = 0; i < 50 && new BrowserHistoryDao(main).getUrlHostCount("127.0.0.1") != 2; i++) {
            Thread.sleep(100);
        }

        Screens.tap(page.titleBar.findViewById(R.id.th_v_title));
        ShadowActivity.IntentForResult editRequest = shadowOf(main).getNextStartedActivityForResult();
        WebBrowserEditUrlActivity editor = Robolectric.buildActivity(WebBrowserEditUrlActivity.class, editRequest.intent).setup().get();
        // Only cats.html holds cat and dogs.html does not, so exactly one suggestion is expected.
        editor.urlEditText.setText("cat");
        List<EditUrlListAdapter.HistoryItemViewHolder> rows = new ArrayList<>();
        // Ends when there is one row and it shows the cats address; rows are rebuilt each round,
        // since the suggestions update after the text change.
        for (int i = 0; i < 50 && (rows.size() != 1 || !cats.equals(urlOf(rows.get(0)))); i++) {
            Thread.sleep(100);
            idle();
            rows = suggestionRows(editor.historyRecyclerView);
        }
        assertEquals(1, rows.size());
        assertEquals(cats, urlOf(rows.get(0)));

        Screens.tap(rows.get(0).itemView);
        // Tapping the suggestion sets the editor's result; main gets it as the result of the
        // editor request.
        shadowOf(main).receiveResult(editRequest.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        idle();
        assertEquals(cats, shadowOf(page.webView).getLastLoadedUrl());
    }

    private static String urlOf(EditUrlListAdapter.HistoryItemViewHolder row) {
        // The address is read from the row's URL text view, as the list displays it.
        return ((TextView) row.itemView.findViewById(R.id.tv_url)).getText().toString();
    }

    private static List<EditUrlListAdapter.HistoryItemViewHolder> suggestionRows(RecyclerView list) {
        // Idles first so the adapter's latest data is bound to views. Positions with no bound
        // holder and rows of other types are skipped.
        idle();
        List<EditUrlListAdapter.HistoryItemViewHolder> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            if (holder instanceof EditUrlListAdapter.HistoryItemViewHolder) {
                rows.add((EditUrlListAdapter.HistoryItemViewHolder) holder);
            }
        }
        return rows;
    }

    private static void idle() {
        // Advances the fake main-looper clock one second so posted work runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
