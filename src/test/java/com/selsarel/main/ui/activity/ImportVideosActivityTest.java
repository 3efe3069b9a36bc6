/*
 * Runs the import flow under Robolectric. A video file is written under external storage and
 * registered with VideoMediaStoreStandIn. The vault screen's import button starts
 * ImportVideosActivity, which the test builds from that started intent. The picked row's result is
 * then handed back to the vault activity by hand. Listing and moving finish later, so waitFor
 * pumps the main looper between sleeps before each check.
 */
package com.selsarel.main.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.start.Screens;
import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import app.media.MediaEntry;
import app.ui2.AllLocalVideoListFragment;
import oneplayer.local.web.video.player.downloader.vault.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Import videos: the vault's import button opens the import screen, which lists the media store's videos; the one
 * picked and added moves into the vault and is listed there.
 */
@RunWith(app.start.StartTestRunner.class)
public class ImportVideosActivityTest {

    /**
     * Polls up to 200 times, 50 ms apart, for about 10 s, idling the main looper each round so
     * posted work runs; the final assert carries the label if time runs out.
     */
    private static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(what, condition.getAsBoolean());
    }

    @Test
    public void pickedVideoMovesIntoTheVault() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_MEDIA_VIDEO);
        File folder = new File(Environment.getExternalStorageDirectory(), "Movies");
        // mkdirs returns false when the folder already exists, so this assert also needs an
        // external storage directory without a Movies folder.
        assertTrue(folder.mkdirs());
        File video = new File(folder, "trip.mp4");
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});
        VideoMediaStoreStandIn.install();
        // Registered after install, so the importer's query finds the file under id 31.
        VideoMediaStoreStandIn.add(31, video);

        OnePlayerVaultActivity vault = Robolectric.buildActivity(OnePlayerVaultActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // f0 is the tag the fragment pager gives its first page; the cast fails if that page is
        // not the video list.
        AllLocalVideoListFragment list = (AllLocalVideoListFragment) vault.getSupportFragmentManager().findFragmentByTag("f0");
        Screens.tap(list.requireView().findViewById(R.id.fab_import_videos));
        // Under Robolectric the tap only records the intent; the importer is built from it by hand
        // on the next line.
        Intent open = shadowOf(vault).getNextStartedActivity();
        assertEquals(ImportVideosActivity.class.getName(), open.getComponent().getClassName());

        ImportVideosActivity importer = Robolectric.buildActivity(ImportVideosActivity.class, open).setup().get();
        // Two items for one video: the picked row is the one at adapter position 1, which is the
        // row tapped below.
        waitFor("the media store's video is listed", () -> importer.videoAdapter.getItemCount() == 2);
        RecyclerView rows = importer.videoList;
        Screens.tap(rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.img_select));
        // The add button is only checked after a row's select icon is tapped.
        assertTrue(importer.addButton.isEnabled());
        Screens.tap(importer.addButton);
        assertTrue(importer.isFinishing());

        // Robolectric does not deliver a finished activity's result by itself, so the vault
        // receives the importer's result intent against the same request intent.
        shadowOf(vault).receiveResult(open, Activity.RESULT_OK, shadowOf(importer).getResultIntent());
        waitFor("the video is listed in the vault", () -> list.videoListAdapter.items.size() == 1);
        MediaEntry moved = list.videoListAdapter.items.get(0);
        // The source file is gone and the listed path exists, so the video was moved rather than
        // copied.
        assertFalse(video.exists());
        assertTrue(new File(moved.path).exists());
    }
}
