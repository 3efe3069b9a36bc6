/*
 * Exercises the IPTV playlist section of the browser start page against a real SQLite table that
 * each test seeds before it runs. Before each test, all rows are cleared and one playlist named
 * Evening is inserted; its row id is kept so that helpers can tell whether position 0 of the
 * page's adapter is that playlist. Each test reaches the start page through the tab delegate,
 * waits for the off-main-thread load to post back, and taps views the way a user would.
 * Asynchronous writes and reloads are awaited with deadline loops that sleep and idle the main
 * looper, and activity results are forwarded to MainActivity by hand.
 */
package app.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.selsarel.main.ui.activity.MainActivity;
import com.selsarel.main.ui.activity.OnlineIptvPlaylistActivity;
import com.selsarel.main.ui.activity.OnlineIptvPlaylistHelpActivity;
import com.welvelix.common.ui.activity.tabactivity.TabActivityDelegate;

import java.time.Duration;
import java.util.ArrayList;

import app.dialog.IptvMoreOptionsDialog;
import app.dialog.RenameDialogFragment;
import app.start.Screens;
import app.start.StartTestRunner;
import iptv.db.IptvDatabaseHelper;
import iptv.db.PlaylistDao;
import iptv.model.Playlist;
import oneplayer.local.web.video.player.downloader.vault.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * IPTV on the browser's start page: the stored playlists are listed with the help link and the header's Add; with none, its Add imports the
 * first; a playlist's options sheet renames it, and the page keeps it listed under its new name; deleting one keeps the
 * others listed.
 */
@RunWith(StartTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BrowserIptvPlaylistsTest {

    /**
     * Row id returned by the insert in storePlaylist; isListed compares the adapter's first
     * playlist id against it.
     */
    private long playlistId;

    /**
     * Runs before each test: deletes every playlist row and inserts Evening with one channel, so
     * each test starts with exactly this one row.
     */
    @Before
    public void storePlaylist() {
        Playlist playlist = new Playlist();
        playlist.name = "Evening";
        playlist.sourceType = "url";
        playlist.sourceUri = "http://127.0.0.1/evening.m3u";
        playlist.channelCount = 1;
        playlist.createTimeUtc = playlist.updateTimeUtc = System.currentTimeMillis();
        SQLiteDatabase db = IptvDatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase();
        // The database helper is a process-wide singleton, so the other test's playlist is still there.
        db.delete("iptv_playlist", null, null);
        // insertOrThrow raises an exception on failure instead of returning -1, so a failed seed
        // stops the test here.
        playlistId = db.insertOrThrow("iptv_playlist", null, PlaylistDao.toContentValues(playlist));
    }

    @Test
    public void startPageListsPlaylistsAndOpensHelp() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Returns once position 0 holds the seeded playlist, or after 10 s; firstRow then asserts
        // that the list is not empty.
        WebBrowserHomeFragment home = openStartPage(main);
        RecyclerView list = home.iptvPlaylistRecyclerView;
        RecyclerView.ViewHolder row = firstRow(list);
        assertEquals("Evening", ((TextView) row.itemView.findViewById(R.id.tv_name)).getText().toString());
        String count = ((TextView) row.itemView.findViewById(R.id.tv_count)).getText().toString();
        // Built from channelCount = 1 on the seeded row.
        assertEquals("Channels: 1", count);
        Screens.save(list, "browser-start-page-iptv");

        Screens.tap(home.getView().findViewById(R.id.tv_how_to_add_playlist));
        // The help screen is started normally, while the import screen below is started for a
        // result, so each is read from a different Robolectric record.
        assertEquals(OnlineIptvPlaylistHelpActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // The header above the list adds another playlist: its Add word opens the import screen.
        ArrayList<View> add = new ArrayList<>();
        // Finds the header's Add by its displayed string, so the tap lands on the word itself.
        home.addIptvPlaylistHeader.findViewsWithText(add, main.getString(R.string.add), View.FIND_VIEWS_WITH_TEXT);
        Screens.tap(add.get(0));
        assertEquals(OnlineIptvPlaylistActivity.class.getName(),
                shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void optionsSheetRenamesPlaylist() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebBrowserHomeFragment home = openStartPage(main);
        // openStartPage waited until Evening sat at position 0, so this is Evening's options
        // button.
        Screens.tap(firstRow(home.iptvPlaylistRecyclerView).itemView.findViewById(R.id.iv_more));
        idle();
        // The sheet is shown in the home fragment's child manager under this tag; the idle call
        // before it lets the transaction commit.
        IptvMoreOptionsDialog options = (IptvMoreOptionsDialog) home.getChildFragmentManager()
                .findFragmentByTag("IptvMoreOptionsBottomSheetFragment");
        assertNotNull("the options sheet shows", options);
        Screens.save(options.getView(), "iptv-playlist-options");
        Screens.tap(options.getView().findViewById(R.id.ll_rename));
        idle();
        RenameDialogFragment rename = (RenameDialogFragment) home.getChildFragmentManager()
                .findFragmentByTag("IptvRenameDialogFragment");
        assertNotNull("the rename dialog shows", rename);
        // The rename dialog opens filled with the playlist's current name.
        assertEquals("Evening", rename.nameEditText.getText().toString());
        rename.nameEditText.setText("Late news");
        Screens.tap(rename.getView().findViewById(R.id.btn_positive));

        // The rename is written asynchronously; the loop rereads the row's name from the database
        // every 50 ms, idling between reads, for up to 10 s of real time.
        String name = null;
        long deadline = System.currentTimeMillis() + 10_000;
        while (!"Late news".equals(name) && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
            idle();
            try (Cursor c = IptvDatabaseHelper.getInstance(main).getReadableDatabase()
                    .rawQuery("SELECT name FROM iptv_playlist WHERE _id = ?", new String[]{String.valueOf(playlistId)})) {
                c.moveToFirst();
                name = c.getString(0);
            }
        }
        assertEquals("Late news", name);
        // The start page reloads the IPTV playlists and keeps the playlist under its new name.
        deadline = System.currentTimeMillis() + 10_000;
        // A changed row alone does not show that the page reloaded, so the loop also waits for the
        // adapter's first entry to be the renamed playlist.
        while (!isListedAs(home.iptvPlaylistAdapter, "Late news") && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
            idle();
        }
        assertTrue("the renamed playlist stays listed", isListedAs(home.iptvPlaylistAdapter, "Late news"));
    }

    @Test
    public void optionsSheetDeletesPlaylist() throws Exception {
        // A second playlist is stored before MainActivity is built, so the start page loads both.
        // Its creation time is 60 s earlier, and openStartPage still waits for Evening at position
        // 0.
        Playlist other = new Playlist();
        other.name = "Morning";
        other.sourceType = "url";
        other.sourceUri = "http://127.0.0.1/morning.m3u";
        other.createTimeUtc = other.updateTimeUtc = System.currentTimeMillis() - 60_000;
        IptvDatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase()
                .insertOrThrow("iptv_playlist", null, PlaylistDao.toContentValues(other));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebBrowserHomeFragment home = openStartPage(main);
        // Position 0 holds Evening after openStartPage, so the delete acts on Evening and not on
        // Morning.
        Screens.tap(firstRow(home.iptvPlaylistRecyclerView).itemView.findViewById(R.id.iv_more));
        idle();
        IptvMoreOptionsDialog options = (IptvMoreOptionsDialog) home.getChildFragmentManager()
                .findFragmentByTag("IptvMoreOptionsBottomSheetFragment");
        Screens.tap(options.getView().findViewById(R.id.ll_delete));
        idle();
        Fragment confirm = home.getChildFragmentManager().findFragmentByTag("DeleteIptvPlaylistBottomSheet");
        assertNotNull("the delete confirmation shows", confirm);
        Screens.tap(confirm.getView().findViewById(R.id.btn_positive));

        // The start page reloads the IPTV playlists: the deleted one is gone, the other stays listed.
        long deadline = System.currentTimeMillis() + 10_000;
        // Ends once position 0 is no longer the seeded playlist, which happens after the page
        // reloads following the delete.
        while (isListed(home.iptvPlaylistAdapter) && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
            idle();
        }
        // Exactly one row is left, and it is the other playlist.
        assertEquals(1, home.iptvPlaylistAdapter.getItemCount());
        assertEquals("Morning", home.iptvPlaylistAdapter.getPlaylist(0).name);
    }

    @Test
    public void withNoPlaylistAddImportsTheFirst() throws Exception {
        // Removes the row storePlaylist inserted, so the start page finds no playlists.
        IptvDatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase().delete("iptv_playlist", null, null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebBrowserHomeFragment home = startPage(main);
        // The playlists are read off the main thread (the list kept from an earlier start shows first).
        long deadline = System.currentTimeMillis() + 10_000;
        // A list kept from an earlier start can show first, so the loop waits for the reload to
        // empty the adapter.
        while (home.iptvPlaylistAdapter.getItemCount() > 0 && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
            idle();
        }
        View add = home.requireView().findViewById(R.id.btn_add_iptv_playlist);
        // Scrolls the page so the button is on screen before the screenshot and the tap, as a user
        // would.
        add.requestRectangleOnScreen(new Rect(0, 0, add.getWidth(), add.getHeight()), true);
        idle();
        Screens.save(home.getView(), "browser-start-page-no-playlist");
        Screens.tap(add);
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(OnlineIptvPlaylistActivity.class.getName(), request.intent.getComponent().getClassName());

        OnlineIptvPlaylistActivity importer = Robolectric.buildActivity(OnlineIptvPlaylistActivity.class, request.intent).setup().get();
        // Switches to the text input so the playlist is imported from the pasted text and not from
        // a URL.
        Screens.tap(importer.textTab);
        importer.textInput.setText("#EXTM3U\n#EXTINF:-1,Morning show\nhttp://127.0.0.1/m.m3u8\n");
        importer.nameInput.setText("First");
        Screens.tap(importer.addButton);
        deadline = System.currentTimeMillis() + 10_000;
        // The importer finishes itself after storing the playlist; the loop waits for that, so the
        // result code and intent are set before they are read.
        while (!importer.isFinishing() && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
            idle();
        }
        // Robolectric does not pass the importer's result to main on its own; forwarding it lets
        // the start page react and reload.
        shadowOf(main).receiveResult(request.intent, shadowOf(importer).getResultCode(), shadowOf(importer).getResultIntent());
        deadline = System.currentTimeMillis() + 10_000;
        // Waits until the reload lists at least one playlist, then checks that the first row
        // carries the name typed above.
        while (home.iptvPlaylistAdapter.getItemCount() == 0 && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
            idle();
        }
        assertEquals("First", ((TextView) firstRow(home.iptvPlaylistRecyclerView).itemView.findViewById(R.id.tv_name)).getText().toString());
    }

    /**
     * Opens the start page and polls for up to 10 s until position 0 is the seeded playlist. It
     * returns either way and leaves the failure to the caller's assertions.
     */
    private WebBrowserHomeFragment openStartPage(MainActivity main) throws Exception {
        WebBrowserHomeFragment home = startPage(main);
        // The playlists are read off the main thread and posted back (the list kept from an earlier start shows first).
        long deadline = System.currentTimeMillis() + 10_000;
        while (!isListed(home.iptvPlaylistAdapter) && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
            idle();
        }
        return home;
    }

    /** The Browser tab's start page. */
    private WebBrowserHomeFragment startPage(MainActivity main) {
        // Selects tab 3 and follows the current tab's fragment to the home fragment stored under
        // FRAGMENT_TAG_HOME; the assertion fails if the tab is not showing its start page.
        TabActivityDelegate tabs = main.getTabActivityDelegate();
        tabs.selectTab(3);
        idle();
        WebBrowserTabsFragment tabsFragment = (WebBrowserTabsFragment) tabs.getFragmentByTag("DownloadFromWebBrowser");
        Fragment page = tabsFragment.getChildFragmentManager()
                .findFragmentByTag(WebBrowserTabsFragment.getTabTag(tabsFragment.currentTabId));
        WebBrowserHomeFragment home = (WebBrowserHomeFragment) page.getChildFragmentManager().findFragmentByTag(BrowserFragment.FRAGMENT_TAG_HOME);
        assertNotNull("the new tab shows the start page", home);
        return home;
    }

    /**
     * Looks only at position 0: true when that playlist has the seeded row id, false for an empty
     * adapter.
     */
    private boolean isListed(app.download.list.IptvPlaylistAdapter adapter) {
        Playlist first = adapter.getItemCount() == 0 ? null : adapter.getPlaylist(0);
        return first != null && first.id == playlistId;
    }

    /**
     * Same as isListed, and also requires that entry's name to equal the given name.
     */
    private boolean isListedAs(app.download.list.IptvPlaylistAdapter adapter, String name) {
        return isListed(adapter) && name.equals(adapter.getPlaylist(0).name);
    }

    /**
     * Asserts the list has rows, idles so position 0 is bound, then scrolls its row on screen and
     * idles again so taps reach it.
     */
    private static RecyclerView.ViewHolder firstRow(RecyclerView list) {
        assertTrue("the stored playlist is listed", list.getAdapter().getItemCount() > 0);
        idle();
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
        // The playlists sit below the start page's fold: the page scrolls to the row, as a finger does.
        row.itemView.requestRectangleOnScreen(new Rect(0, 0, row.itemView.getWidth(), row.itemView.getHeight()), true);
        idle();
        return row;
    }

    /**
     * Runs the main-looper tasks due within the next second of the looper's clock.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
