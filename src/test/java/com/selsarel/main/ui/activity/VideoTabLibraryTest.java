package com.selsarel.main.ui.activity;

import static org.junit.Assert.assertEquals;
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

import app.ui2.AllLocalVideoFolderFragment;
import app.ui2.AllLocalVideoListFragment;
import app.start.Screens;
import app.ui2.LocalTabFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * Video tab: the all-videos page lists the media store's videos and the folders page their folders, each loaded by
 * its own presenter.
 */
@RunWith(app.start.StartTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoTabLibraryTest {

    private static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(what, condition.getAsBoolean());
    }

    /** The video count of the listed folder with this title, or -1 when none is listed. */
    private static int count(AllLocalVideoFolderFragment folders, String title) {
        for (app.media.Summary folder : folders.folderAdapter.folders) {
            if (title.equals(folder.title)) return folder.position;
        }
        return -1;
    }

    @Test
    public void mediaStoreVideosAndTheirFoldersAreListed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_MEDIA_VIDEO);
        VideoMediaStoreStandIn.install();
        long id = 40;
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
        AllLocalVideoListFragment all = (AllLocalVideoListFragment) tab.getChildFragmentManager().findFragmentByTag("f0");
        waitFor("the three videos are listed", () -> all.videoListAdapter.items.size() == 3);
        Screens.save(all.requireView(), "video_tab_all_videos");

        tab.viewPager.setCurrentItem(1, false);
        ShadowLooper.idleMainLooper();
        AllLocalVideoFolderFragment folders = (AllLocalVideoFolderFragment) tab.getChildFragmentManager().findFragmentByTag("f1");
        waitFor("both folders are listed with their videos", () -> folders.folderAdapter != null
                && count(folders, "Movies") == 2 && count(folders, "Camera") == 1);
        Screens.save(folders.requireView(), "video_tab_folders");
        // Several folders show at once: each folder's row lies whole on the page.
        RecyclerView rows = folders.getRecyclerView();
        int whole = 0;
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            ArrayList<View> named = new ArrayList<>();
            row.findViewsWithText(named, "Movies", View.FIND_VIEWS_WITH_TEXT);
            row.findViewsWithText(named, "Camera", View.FIND_VIEWS_WITH_TEXT);
            if (!named.isEmpty() && row.getTop() >= 0 && row.getBottom() <= rows.getHeight()) whole++;
        }
        assertEquals("both folders' rows are whole on the page", 2, whole);
    }
}
