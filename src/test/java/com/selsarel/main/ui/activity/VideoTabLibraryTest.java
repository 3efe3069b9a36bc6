/*
 * Runs the main screen's Video tab under Robolectric and checks what its two pages show. One test
 * opens the tab with no media permission and expects the no-permission view. The other grants
 * access, adds three video files and walks one screen state into the next: the all-videos list, a
 * card's details and copy, playback history, display modes, the folders page, then search, play
 * and a confirmed delete. These steps share one activity, its fragments and the files on storage,
 * so each depends on what the earlier ones left behind.
 */
package com.selsarel.main.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import app.database.PlayHistoryDao;
import app.dialog.DisplayModeDialogFragment;
import app.media.helper.AnalyticsTracker;
import app.ui2.AllLocalVideoFolderFragment;
import app.ui2.BottomMenuDialogFragment;
import app.ui2.BrowserTabTest;
import app.ui2.FileDetailsDialogFragment;
import app.ui2.AllLocalVideoListFragment;
import app.start.Screens;
import app.ui2.LocalTabFragment;
import oneplayer.local.web.video.player.downloader.vault.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

/**
 * Video tab: the all-videos page lists the media store's videos and the folders page their folders, each loaded by
 * its own presenter.
 */
@RunWith(app.start.StartTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoTabLibraryTest {

    /**
     * Polls up to 200 times. Each round sleeps 50 ms of real time and then drains the paused main
     * looper, so results that background loaders post get delivered. The wait is therefore about
     * 10 s plus looper work. The last assert checks the condition once more, so a condition that
     * turns true on the final idle still passes; `what` becomes the failure message.
     */
    private static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(what, condition.getAsBoolean());
    }

    /** The video count of the listed folder with this title, or -1 when none is listed. */
    private static int count(AllLocalVideoFolderFragment folders, String title) {
        // Scans the adapter's folder summaries in order and returns the `position` field of the
        // first one whose title matches, so of duplicate titles only the first counts. The
        // assertions below compare this value with the number of files put in each folder (Movies
        // 2, Camera 1).
        for (app.media.Summary folder : folders.folderAdapter.folders) {
            if (title.equals(folder.title)) return folder.position;
        }
        // -1 never equals an expected count, so a wait on it keeps polling until the folder is
        // listed.
        return -1;
    }

    /** Without media access the all-videos page ends its loading on the no-permission view, whose button asks for it. */
    @Test
    public void withoutMediaAccessShowsNoPermissionView() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
        main.getTabActivityDelegate().selectTab(0);
        // Advances the paused main looper's clock by two seconds so that delayed posts from tab
        // set-up run before the fragments are looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        LocalTabFragment tab = (LocalTabFragment) main.getTabActivityDelegate().getFragmentByTag("Video");
        // "f0" and, further down, "f1" are the tags ViewPager2's FragmentStateAdapter gives its
        // pages by item id, so these are the tab's first and second pages.
        AllLocalVideoListFragment all = (AllLocalVideoListFragment) tab.getChildFragmentManager().findFragmentByTag("f0");
        // No permission is granted in this test, so loading must end with the spinner gone and the
        // no-permission view shown instead of a list.
        assertEquals(View.GONE, all.loadingView.getVisibility());
        assertEquals(View.VISIBLE, all.noPermissionView.getVisibility());
    }

    @Test
    public void mediaStoreVideosAndTheirFoldersAreListed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Grants both the older storage permissions and READ_MEDIA_VIDEO, so the page's access
        // check passes whichever of them it asks for.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_MEDIA_VIDEO);
        // The install must come before the rows are added and before the screen is built at the
        // activity set-up below, so the first load already sees all three videos.
        VideoMediaStoreStandIn.install();
        // Ids start at 40, so id - 40 is the row's index: trip gets offset 0, beach 60 000 ms
        // older, party 120 000 ms older.
        long id = 40;
        // Two files in Movies and one in Camera give the folder counts checked on the folders
        // page; "beach" is also the name searched for later.
        for (String path : new String[]{"Movies/trip.mp4", "Movies/beach.mp4", "Camera/party.mp4"}) {
            File video = new File(Environment.getExternalStorageDirectory(), path);
            // Creates Movies and Camera under external storage; the result is ignored because the
            // folder may already exist after the first file.
            video.getParentFile().mkdirs();
            // Writes the same short fixed byte content into each file, so every path exists as a
            // non-empty file.
            Files.write(video.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});
            // Newest first, a minute apart, so the rows keep this order (trip, beach, party).
            video.setLastModified(1_700_000_000_000L - (id - 40) * 60_000L);
            // Post-increment registers the rows as 40, 41 and 42 and moves the timestamp offset on
            // for the next file.
            VideoMediaStoreStandIn.add(id++, video);
            // Gives each path a duration entry of "3000" in the shadow retriever, so a duration
            // read for these files returns that value and does not parse the file.
            ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        }

        // The controller is kept so the screen can later be paused, stopped, restarted and resumed
        // around playback.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
        MainActivity main = screen.get();
        main.getTabActivityDelegate().selectTab(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        LocalTabFragment tab = (LocalTabFragment) main.getTabActivityDelegate().getFragmentByTag("Video");
        AllLocalVideoListFragment all = (AllLocalVideoListFragment) tab.getChildFragmentManager().findFragmentByTag("f0");
        // Three items matches the three files added above; the check fails if any row is missing
        // or doubled.
        waitFor("the three videos are listed", () -> all.videoListAdapter.items.size() == 3);
        Screens.save(all.requireView(), "video_tab_all_videos");

        // A card's one more button, then Details: the video's name and duration read beside their labels.
        RecyclerView videos = all.recyclerView;
        // Walks the children from last to first, and each match moves the previous match into
        // `second`. With button-bearing children at 1, 2 and 3, the end state is card = 1 and
        // second = 2, the two topmost cards. Children without iv_more_btn, such as a header, are
        // skipped.
        View card = null, second = null;
        for (int i = videos.getChildCount() - 1; i >= 0; i--) {
            if (videos.getChildAt(i).findViewById(R.id.iv_more_btn) != null) {
                second = card;
                card = videos.getChildAt(i);
            }
        }
        // The list card's more button is iv_more_btn, not img_more; img_more is the id the search
        // result row uses further down.
        assertEquals(null, card.findViewById(R.id.img_more));
        Screens.tap(card.findViewById(R.id.iv_more_btn));
        // The sheet is added to the list fragment's child manager under "MORE_DIALOG_TAG"; on the
        // search screen the same tag is found in the activity's support manager.
        BottomMenuDialogFragment sheet = (BottomMenuDialogFragment) all.getChildFragmentManager().findFragmentByTag("MORE_DIALOG_TAG");
        Screens.tap(sheet.requireView().findViewById(R.id.ll_details));
        FileDetailsDialogFragment details = (FileDetailsDialogFragment) all.getChildFragmentManager().findFragmentByTag("LocalFileDetailsDialogFragment");
        TextView name = details.requireView().findViewById(R.id.tv_file_name);
        Screens.save(name, "video_file_details");
        // Uses startsWith, so the card's text may go on past the name shown in the dialog, but it
        // must begin with it.
        assertTrue("the name is read", ((TextView) card.findViewById(R.id.tv_file_name)).getText().toString().startsWith(name.getText().toString()));
        assertTrue("the duration is read", ((TextView) details.requireView().findViewById(R.id.tv_file_duration)).length() > 0);
        // One Copy shows, and it copies the path.
        assertEquals(View.GONE, details.requireView().findViewById(R.id.btn_copy).getVisibility());
        Screens.tap(details.requireView().findViewById(R.id.tv_copy));
        // The primary clip's first item must contain the displayed name; this holds because the
        // copied text is the file's path, which ends in that name.
        assertTrue(((android.content.ClipboardManager) app.getSystemService(android.content.Context.CLIPBOARD_SERVICE))
                .getPrimaryClip().getItemAt(0).getText().toString().contains(name.getText()));

        // The second row's video played with playback history off, then history turned on: back on the tab, its strip
        // heads the page and the rows stay below it; a tap on the strip's video plays that video.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // screens the main screen opened on its own (licence offer)
        }
        // The started-activity queue was drained just above, so the next intent taken is the
        // player opened by this tap on the second card (beach).
        Screens.tap(second);
        ActivityController<LocalVideoPlayerActivity> player =
                Robolectric.buildActivity(LocalVideoPlayerActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        // The main screen goes through pause and stop while the player is in front, as it would
        // behind a full-screen activity.
        screen.pause().stop();
        // Polls the history table until exactly one row with vault state 0 exists, that is, until
        // the play has been saved.
        waitFor("the video is kept as played", () -> new PlayHistoryDao(app).getByVaultState(0).size() == 1);
        player.pause().stop().destroy();
        // Bringing the tab back makes the list read the history again; with the preference still
        // off, the adapter holds the entry but no header shows.
        screen.restart().resume();
        waitFor("the list has read the played video", () -> all.videoListAdapter.playHistoryList.size() == 1);
        AnalyticsTracker.PREFS.putBoolean(app, "show_playback_history", true);
        // A full pause, stop, restart and resume cycle is what makes the page pick up the
        // preference that was just turned on.
        screen.pause().stop().restart().resume();
        waitFor("the header shows", () -> videos.getChildAt(0).findViewById(R.id.rv_play_history) != null);
        // One more idle lets the strip's own RecyclerView bind and lay out its item before the
        // strip is measured.
        ShadowLooper.idleMainLooper();
        RecyclerView strip = videos.getChildAt(0).findViewById(R.id.rv_play_history);
        // A height above zero requires the strip item to be laid out, not just attached.
        assertTrue("the header's strip shows the video", strip.isShown() && strip.getChildCount() == 1 && strip.getChildAt(0).getHeight() > 0);
        // The second child's top lying inside the list's height means at least one video row is
        // visible below the header.
        assertTrue("rows show below the header", videos.getChildCount() > 1 && videos.getChildAt(1).getTop() < videos.getHeight());
        Screens.save(all.requireView(), "video_tab_play_history");
        assertEquals("00:04", ((TextView) strip.getChildAt(0).findViewById(R.id.tv_duration)).getText().toString());
        Screens.tap(strip.getChildAt(0).findViewById(R.id.img_thumbnail));
        // The replay intent's key_position indexes the adapter's items, and the item at that index
        // must have the history entry's path. A missing extra gives -1, which makes get throw.
        Intent replay = shadowOf(main).getNextStartedActivity();
        assertEquals(((com.selsarel.main.model.PlayHistoryInfo) all.videoListAdapter.playHistoryList.get(0)).path,
                all.videoListAdapter.items.get(replay.getIntExtra("key_position", -1)).path);
        // The header's title opens the history page, whose row names the played video.
        Screens.tap(videos.getChildAt(0).findViewById(R.id.rl_play_history_container));
        // The history page is built from the intent the header's tap queued on the main screen.
        PlayHistoryActivity history = Robolectric.buildActivity(PlayHistoryActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ArrayList<View> played = new ArrayList<>();
        waitFor("the history page lists the video", () -> {
            // findViewsWithText matches a case-insensitive substring and appends to `played` on
            // every poll; get(0) is the first match found.
            history.getWindow().getDecorView().findViewsWithText(played, "beach", View.FIND_VIEWS_WITH_TEXT);
            return !played.isEmpty() && played.get(0).isShown();
        });
        Screens.save(played.get(0), "play_history_page");
        history.finish();

        // The display mode's choices read their modes; Small grid shows the videos as cells with their thumbnails.
        Screens.tap(tab.displayModeButton);
        // The display-mode dialog is added to the tab fragment's child manager, not to the list
        // page's.
        DisplayModeDialogFragment modes = (DisplayModeDialogFragment) tab.getChildFragmentManager().findFragmentByTag("DisplayModeDialogFragment");
        assertEquals(app.getString(R.string.display_mode_large_list), modes.largeListButton.getText().toString());
        assertEquals(app.getString(R.string.display_mode_grid), modes.normalGridButton.getText().toString());
        assertEquals(app.getString(R.string.display_mode_list), modes.normalListButton.getText().toString());
        Screens.save(modes.smallGridButton, "video_tab_display_mode");
        assertEquals(app.getString(R.string.display_mode_small_grid), modes.smallGridButton.getText().toString());
        Screens.tap(modes.smallGridButton);
        // iv_thumbnail only exists in the small-grid cell layout, so its presence shows the page
        // has rebound with the new mode.
        waitFor("the page shows small grid cells", () -> videos.findViewById(R.id.iv_thumbnail) != null);
        View cell = videos.findViewById(R.id.iv_thumbnail);
        Screens.save(all.requireView(), "video_tab_small_grid");
        // More than 60 px tall and narrower than half the list means the cells sit at least two
        // per row and still show a sized thumbnail.
        assertTrue("a cell's thumbnail fills it", cell.getHeight() > 60 && cell.getWidth() < videos.getWidth() / 2);

        // Passing false switches pages without smooth scrolling, so one idle is enough to create
        // the folders page.
        tab.viewPager.setCurrentItem(1, false);
        ShadowLooper.idleMainLooper();
        AllLocalVideoFolderFragment folders = (AllLocalVideoFolderFragment) tab.getChildFragmentManager().findFragmentByTag("f1");
        // The null check comes first because count would read folderAdapter before the page has
        // set it.
        waitFor("both folders are listed with their videos", () -> folders.folderAdapter != null
                && count(folders, "Movies") == 2 && count(folders, "Camera") == 1);
        Screens.save(folders.requireView(), "video_tab_folders");
        // Several folders show at once: each folder's row lies whole on the page.
        RecyclerView rows = folders.getRecyclerView();
        // Counts rows that contain either folder name and lie fully between 0 and the list's
        // height. A row naming both folders counts only once, so 2 requires two separate whole
        // rows.
        int whole = 0;
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            ArrayList<View> named = new ArrayList<>();
            row.findViewsWithText(named, "Movies", View.FIND_VIEWS_WITH_TEXT);
            row.findViewsWithText(named, "Camera", View.FIND_VIEWS_WITH_TEXT);
            if (!named.isEmpty() && row.getTop() >= 0 && row.getBottom() <= rows.getHeight()) whole++;
        }
        assertEquals("both folders' rows are whole on the page", 2, whole);

        // The title bar's search opens the search screen, its field and buttons in one bar.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // screens started before
        }
        // The search action is found in the tab's title bar by its icon drawable, not by id.
        Screens.tap(BrowserTabTest.findIconButton(tab.titleBar, R.drawable.ic_vector_search));
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        Screens.save(search.searchEditText, "video_search");
        // A field wider than 100 px whose vertical range overlaps the back button's shows that the
        // two share one row.
        assertTrue("the field has room beside the back button", search.searchEditText.getWidth() > 100
                && search.backButton.getTop() < search.searchEditText.getBottom() && search.searchEditText.getTop() < search.backButton.getBottom());
        // A name typed lists the matching video, its row whole; a tap on the row plays it.
        search.searchEditText.setText("bea");
        // "bea" matches only beach.mp4 among the three files, so exactly one result row is
        // expected.
        waitFor("the matching video is listed", () -> search.resultRecyclerView.getChildCount() == 1);
        View found = search.resultRecyclerView.getChildAt(0);
        Screens.save(found, "video_search_result");
        assertEquals("beach.mp4", ((TextView) found.findViewById(R.id.tv_title)).getText().toString());
        Screens.tap(found);
        // The play intent is started from the search activity, so it is read from that activity's
        // own queue, not the main screen's.
        Intent play = shadowOf(search).getNextStartedActivity();
        assertEquals("beach.mp4", ((com.welvelix.thvideoplayer.model.UriData) play.getParcelableExtra("url_data")).name);
        // The row's more button, Delete, then the dialog's Delete: the video is deleted, not made a favourite.
        Screens.tap(found.findViewById(R.id.img_more));
        // The more sheet on this screen lives in the search activity's support fragment manager
        // under the same tag as in the list.
        BottomMenuDialogFragment menu = (BottomMenuDialogFragment) search.getSupportFragmentManager().findFragmentByTag("MORE_DIALOG_TAG");
        Screens.tap(menu.requireView().findViewById(R.id.ll_delete));
        ShadowLooper.idleMainLooper();
        // The delete sheet shows a confirmation dialog tagged
        // "DeleteDownloadingTaskDialogFragment"; its positive button is what carries out the
        // delete.
        Screens.tap(search.getSupportFragmentManager().findFragmentByTag("DeleteDownloadingTaskDialogFragment").requireView().findViewById(R.id.btn_positive));
        File beach = new File(Environment.getExternalStorageDirectory(), "Movies/beach.mp4");
        // Waits for the file itself to leave external storage, not only for the row to leave the
        // list.
        waitFor("the confirmed delete deletes the video", () -> !beach.exists());
        assertTrue("the deleted video is not made a favourite",
                !com.selsarel.main.business.download.business.MyFavoritesController.getInstance().isFavorite(app, beach.getPath()));
    }
}
