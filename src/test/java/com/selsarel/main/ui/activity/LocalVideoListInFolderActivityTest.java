/*
 * Seeds three videos in two external-storage folders, two under Movies and one under Camera, then
 * opens the Video tab's folders page. It taps the Movies row and builds
 * LocalVideoListInFolderActivity from the intent that tap starts. It checks that only the two
 * Movies files are listed and that tapping a row starts LocalVideoPlayerActivity. The row helpers
 * scroll and idle until a row is laid out, and waitFor polls with looper idling until the
 * asynchronous loads land.
 */
package com.selsarel.main.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import app.media.MediaEntry;
import app.media.Summary;
import app.start.Screens;
import app.ui2.AllLocalVideoFolderFragment;
import app.ui2.AllLocalVideoListFragment;
import app.ui2.LocalTabFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * Video tab: a folder of the folders page opens LocalVideoListInFolderActivity, which lists that folder's videos;
 * a row opens the player on it.
 */
@RunWith(app.start.StartTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LocalVideoListInFolderActivityTest {

    /**
     * Up to 200 rounds of a 50 ms sleep plus a main-looper idle, about 10 s, then asserts with the
     * given label.
     */
    private static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(what, condition.getAsBoolean());
    }

    /**
     * Returns the attached child bound to that adapter position; after scrolling, 100 ms of looper
     * time lets RecyclerView lay the row out, and if it is still absent this throws.
     */
    private static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAdapterPosition(list.getChildAt(i)) == position) return list.getChildAt(i);
        }
        throw new AssertionError("no row at " + position);
    }

    /** The row of the list that shows this text. */
    private static View rowShowing(RecyclerView list, String text) {
        // Tries positions in order and returns the first row with a matching view;
        // findViewsWithText matches case-insensitively on contained text, so a longer title
        // holding "Movies" would also match.
        for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
            View row = row(list, position);
            ArrayList<View> found = new ArrayList<>();
            row.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty()) return row;
        }
        throw new AssertionError("no row shows " + text);
    }

    @Test
    public void folderOpensItsVideoListAndARowPlays() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_MEDIA_VIDEO);
        VideoMediaStoreStandIn.install();
        // Ids 60, 61 and 62 go to the three paths in array order.
        long id = 60;
        for (String path : new String[]{"Movies/trip.mp4", "Movies/beach.mp4", "Camera/party.mp4"}) {
            File video = new File(Environment.getExternalStorageDirectory(), path);
            video.getParentFile().mkdirs();
            Files.write(video.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});
            VideoMediaStoreStandIn.add(id++, video);
        }

        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
        main.getTabActivityDelegate().selectTab(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        LocalTabFragment tab = (LocalTabFragment) main.getTabActivityDelegate().getFragmentByTag("Video");
        // Page 1 of the tab's pager is the folders page; smooth scrolling is off so one idle
        // attaches it.
        tab.viewPager.setCurrentItem(1, false);
        ShadowLooper.idleMainLooper();
        AllLocalVideoFolderFragment folders = (AllLocalVideoFolderFragment) tab.getChildFragmentManager().findFragmentByTag("f1");
        // A one-element array, because the lambda can only change captured state through a mutable
        // holder; it ends holding the Movies folder's adapter index.
        int[] movies = {-1};
        waitFor("the Movies folder is listed with its two videos", () -> {
            // The adapter is null until the page loads, which the loop condition guards; the
            // Summary's position field is read here as the folder's video count, so 2 means both
            // Movies files were counted.
            for (int i = 0; folders.folderAdapter != null && i < folders.folderAdapter.folders.size(); i++) {
                Summary folder = folders.folderAdapter.folders.get(i);
                if ("Movies".equals(folder.title) && folder.position == 2) movies[0] = i;
            }
            return movies[0] >= 0;
        });
        // Drains intents started before the tap, so the next getNextStartedActivity returns the
        // one the folder row starts.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // screens the main screen opened on its own (licence offer)
        }
        Screens.tap(rowShowing(folders.getRecyclerView(), "Movies"));
        ShadowLooper.idleMainLooper();

        Intent open = shadowOf(main).getNextStartedActivity();
        assertNotNull("the folder opens its list", open);
        assertEquals(LocalVideoListInFolderActivity.class.getName(), open.getComponent().getClassName());
        LocalVideoListInFolderActivity folderScreen = Robolectric.buildActivity(LocalVideoListInFolderActivity.class, open).setup().get();
        // This screen adds the list fragment under its class name rather than a pager tag.
        AllLocalVideoListFragment list = (AllLocalVideoListFragment) folderScreen.getSupportFragmentManager()
                .findFragmentByTag("AllLocalVideoListFragment");
        waitFor("the folder's two videos are listed", () -> list.videoListAdapter.items.size() == 2);
        // Each entry's parent directory must be Movies, so party.mp4 from Camera must not appear.
        for (MediaEntry entry : list.videoListAdapter.items) {
            assertEquals("Movies", new File(entry.path).getParentFile().getName());
        }

        Screens.save(list.requireView(), "video_folder_list");
        // The last row is reached through row(), which scrolls to it first so it is attached.
        Screens.tap(row(list.getRecyclerView(), list.videoListAdapter.getItemCount() - 1));
        ShadowLooper.idleMainLooper();
        Intent play = shadowOf(folderScreen).getNextStartedActivity();
        assertNotNull("a row opens the player", play);
        assertEquals(LocalVideoPlayerActivity.class.getName(), play.getComponent().getClassName());
    }
}
