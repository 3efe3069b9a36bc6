/*
 * Checks that a video moved into the vault from the Video tab plays from its vault copy. The test
 * grants storage and notification permissions, registers a settings screen for all-files access,
 * and writes a small file. It records that file both as a manually added file and as a MediaEntry
 * shown in the tab's list. It long-presses the row, moves it with the confirm dialog's positive
 * action, and polls until the original file is gone. Exactly one vault record must then exist. The
 * vault's list row is tapped, and the VaultVideoPlayerActivity it starts must give the player
 * controller the vault file's URI.
 */
package com.selsarel.main.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.selsarel.main.db.ManuallyAddedFileDao;
import com.selsarel.main.db.VaultFileDao;
import com.selsarel.main.model.ManuallyAddedFileInfo;
import com.selsarel.main.model.VaultFileInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.dialog.MoveVaultConfirmDialog;
import app.media.MediaEntry;
import app.start.Screens;
import app.start.StartTestRunner;
import app.ui2.AllLocalVideoListFragment;
import app.ui2.LocalTabFragment;
import videoplayer.ui.VideoViewFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** Vault player: a video moved into the vault from the Video tab, tapped in the vault's list, plays in VaultVideoPlayerActivity. */
@RunWith(StartTestRunner.class)
public class VaultVideoPlayerActivityTest {

    @Test
    public void vaultVideoPlaysInVaultPlayer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        // All-files access, granted in the device's settings app (as OnePlayerVaultActivityTest).
        ComponentName settings = new ComponentName("com.android.settings", "com.android.settings.AllFilesAccess");
        IntentFilter filter = new IntentFilter(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
        filter.addDataScheme("package");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(settings);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(settings, filter);
        File dir = new File(ShadowEnvironment.addExternalDir("emulated/0"), "Movies");
        dir.mkdirs();
        File video = new File(dir, "secret.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});
        }
        ManuallyAddedFileInfo added = new ManuallyAddedFileInfo();
        added.setPath(video.getAbsolutePath());
        added.setName(video.getName());
        added.setAddTime(System.currentTimeMillis());
        // The same file is also recorded through ManuallyAddedFileDao, next to the MediaEntry that
        // the list shows.
        new ManuallyAddedFileDao(app).insertManuallyAddedFile(added);
        MediaEntry entry = new MediaEntry();
        entry.id = 1;
        entry.path = video.getAbsolutePath();
        entry.name = entry.title = video.getName();
        entry.mimeType = "video/mp4";
        entry.dateAdded = 1700000000001L;
        ArrayList<MediaEntry> videos = new ArrayList<>(List.of(entry));

        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
        // Tab 0 is selected and two seconds of fake time pass before the list fragment is looked
        // up under f0 in the tab's child fragment manager.
        main.getTabActivityDelegate().selectTab(0);
        idle(2000);
        LocalTabFragment tab = (LocalTabFragment) main.getTabActivityDelegate().getFragmentByTag("Video");
        AllLocalVideoListFragment list = (AllLocalVideoListFragment) tab.getChildFragmentManager().findFragmentByTag("f0");
        // The list is filled directly from the prepared entry, with an empty second list.
        list.showFiles(videos, new ArrayList<>());
        // layout() measures the list at 1080 by 1920 first so the row's holder exists for the
        // long-press.
        Screens.longPress(layout(list.recyclerView).findViewHolderForAdapterPosition(list.videoListAdapter.getAdapterPositionForData(0)).itemView);
        idle(0);
        Screens.tap(list.moveIntoVaultLayout);
        idle(0);
        ((MoveVaultConfirmDialog) list.getChildFragmentManager().findFragmentByTag("MoveLocalVideoConfirmDialogFragment")).onPositiveClick();
        VaultFileDao vaultFiles = new VaultFileDao(app);
        // The move counts as done once the original file is gone, with up to 50 rounds of 100 ms
        // real sleep and 400 ms of looper time.
        for (int i = 0; i < 50 && video.exists(); i++) {
            Thread.sleep(100);
            idle(400);
        }
        // The vault must hold exactly one record, and its path is the copy expected to play later.
        List<VaultFileInfo> inVault = vaultFiles.getAllVaultFileInfo(0);
        assertEquals("the video moved into the vault", 1, inVault.size());
        File vaultFile = new File(inVault.get(0).getPath());

        OnePlayerVaultActivity vault = Robolectric.buildActivity(OnePlayerVaultActivity.class).setup().get();
        AllLocalVideoListFragment vaultList = (AllLocalVideoListFragment) vault.getSupportFragmentManager().findFragmentByTag("f0");
        // The same polling runs until the vault's list has at least one selectable item.
        for (int i = 0; i < 50 && (vaultList.videoListAdapter == null || vaultList.videoListAdapter.getSelectableItems().isEmpty()); i++) {
            Thread.sleep(100);
            idle(400);
        }
        // The loop body is empty: each call removes one queued start, so the next started activity
        // read after the tap is the player.
        while (shadowOf(vault).getNextStartedActivity() != null) {
            // screens the vault opened on its own
        }
        Screens.tap(vaultList.recyclerView.findViewHolderForAdapterPosition(vaultList.videoListAdapter.getAdapterPositionForData(0)).itemView);
        idle(2000);
        Intent play = shadowOf(vault).getNextStartedActivity();
        assertNotNull("tapping the vault row opens a player", play);
        assertEquals(VaultVideoPlayerActivity.class.getName(), play.getComponent().getClassName());

        VaultVideoPlayerActivity player = Robolectric.buildActivity(VaultVideoPlayerActivity.class, play).setup().get();
        VideoViewFragment<?> page = (VideoViewFragment<?>) player.getSupportFragmentManager().findFragmentByTag("VIDEO_FRAGMENT");
        // Waits on the controller with VideoPlayerControlsTest's helper before its current URI is
        // read.
        VideoPlayerControlsTest.waitForEngine(page.playManager.controller);
        assertTrue(vaultFile.exists());
        // Uri.fromFile gives a file URI of the vault copy's path, so the match fails if the
        // original in Movies were played.
        assertEquals("the vault's file plays", Uri.fromFile(vaultFile), page.playManager.controller.currentUri);
    }

    private static RecyclerView layout(RecyclerView rows) {
        // A fixed 1080 by 1920 measure and layout, so holders exist without a window.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
        return rows;
    }

    private static void idle(long millis) {
        // Advances only fake looper time; idle(0) runs just the tasks already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
