/*
 * Writes two files into a Movies folder of an added external directory and records each with
 * ManuallyAddedFileDao. Matching MediaEntry rows are fed straight to the Video tab's list and
 * selected by a long press and a tap. The bar's vault button raises MoveVaultConfirmDialog, and
 * confirmMove samples the positive button's colour before tapping it. VaultFileDao then shows
 * where each file went; the vault screen's names, More sheet and two-row bar are checked, and the
 * files are moved back. The second case checks isFileInVault against one inserted record and
 * deletes that record afterwards.
 */
package com.selsarel.main.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.selsarel.main.db.ManuallyAddedFileDao;
import com.selsarel.main.db.VaultFileDao;
import com.selsarel.main.model.ManuallyAddedFileInfo;
import com.selsarel.main.model.VaultFileInfo;
import com.selsarel.main.ui.presenter.AllLocalVideoListPresenter;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import app.dialog.MoveVaultConfirmDialog;
import app.media.MediaEntry;
import app.start.Screens;
import app.start.StartTestRunner;
import app.ui2.AllLocalVideoListFragment;
import app.ui2.LocalTabFragment;
import oneplayer.local.web.video.player.downloader.vault.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

/** Vault: two videos picked in the Video tab move into the vault, are listed there, and move out again to where they were. */
@RunWith(StartTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OnePlayerVaultActivityTest {

    @Test
    public void videosMoveIntoTheVaultAndOutAgain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        // The phone's shared storage, where the videos are; its settings app has the all-files access page, and the app
        // holds that access, as granted there.
        ComponentName settings = new ComponentName("com.android.settings", "com.android.settings.AllFilesAccess");
        // With the package data scheme, an intent for this action carrying a package: URI resolves
        // to the settings component registered below.
        IntentFilter filter = new IntentFilter(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
        filter.addDataScheme("package");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(settings);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(settings, filter);
        // addExternalDir creates and returns the directory; the Movies folder under it is both
        // where the videos start and where they must return.
        File dir = new File(ShadowEnvironment.addExternalDir("emulated/0"), "Movies");
        dir.mkdirs();
        ArrayList<MediaEntry> videos = new ArrayList<>();
        File[] files = {new File(dir, "one.mp4"), new File(dir, "two.mp4")};
        for (File file : files) {
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});
            }
            // Files the user added to the app by hand (the media store of the test knows none).
            ManuallyAddedFileInfo added = new ManuallyAddedFileInfo();
            added.setPath(file.getAbsolutePath());
            added.setName(file.getName());
            added.setAddTime(System.currentTimeMillis());
            new ManuallyAddedFileDao(app).insertManuallyAddedFile(added);
            MediaEntry entry = new MediaEntry();
            // Ids 1 and 2 follow file order; dateAdded adds the id to a fixed base, so the two
            // values differ and keep that order.
            entry.id = videos.size() + 1;
            entry.path = file.getAbsolutePath();
            entry.name = entry.title = file.getName();
            entry.mimeType = "video/mp4";
            entry.dateAdded = 1700000000000L + entry.id;
            videos.add(entry);
        }

        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
        main.getTabActivityDelegate().selectTab(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        LocalTabFragment tab = (LocalTabFragment) main.getTabActivityDelegate().getFragmentByTag("Video");
        AllLocalVideoListFragment list = (AllLocalVideoListFragment) tab.getChildFragmentManager().findFragmentByTag("f0");
        // The tab lists them as its loader would (its media-store query names a hidden column).
        list.showFiles(videos, new ArrayList<>());
        // Idles so the rows are bound before they are looked up by adapter position.
        shadowOf(Looper.getMainLooper()).idle();
        Screens.save(list.requireView(), "video_tab_list");
        selectBoth(list);
        Screens.tap(list.moveIntoVaultLayout);
        confirmMove(list);
        VaultFileDao vaultFiles = new VaultFileDao(app);
        // The move completes after the confirm tap returns, so the test polls until both files are
        // gone.
        waitFor("both videos left their folder", () -> !files[0].exists() && !files[1].exists());
        assertFalse(files[0].exists());
        ArrayList<String> vaultPaths = new ArrayList<>();
        // Each record must keep an original path whose folder is Movies and a vault path that
        // exists now.
        for (VaultFileInfo info : vaultFiles.getAllVaultFileInfo(0)) {
            assertEquals(dir, new File(info.getOriginalPath()).getParentFile());
            assertTrue(new File(info.getPath()).exists());
            vaultPaths.add(info.getPath());
        }
        // Exactly two records: any record left by another case would break this, which is why the
        // second case deletes its own.
        assertEquals(2, vaultPaths.size());

        OnePlayerVaultActivity vault = Robolectric.buildActivity(OnePlayerVaultActivity.class).setup().get();
        AllLocalVideoListFragment inVault = (AllLocalVideoListFragment) vault.getSupportFragmentManager().findFragmentByTag("f0");
        // The adapter is null until the vault's list loads; two selectable items means both moved
        // files are listed.
        waitFor("the vault lists both videos", () -> inVault.videoListAdapter != null && inVault.videoListAdapter.getSelectableItems().size() == 2);
        assertTrue(inVault.isInVault);
        assertEquals(2, inVault.videoListAdapter.getSelectableItems().size());
        Screens.save(inVault.requireView(), "vault_list");
        // Its rows show the videos' own names, not the vault files' UUIDs.
        RecyclerView rows = inVault.recyclerView;
        ArrayList<String> names = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            // Data indexes are mapped to adapter positions, because data item i need not sit at
            // position i.
            View row = rows.findViewHolderForAdapterPosition(inVault.videoListAdapter.getAdapterPositionForData(i)).itemView;
            names.add(((TextView) row.findViewById(R.id.tv_file_name)).getText().toString());
        }
        // Sorted because this check does not depend on the order the vault lists them in.
        names.sort(null);
        assertEquals(Arrays.asList("one.mp4", "two.mp4"), names);
        // In the vault, with one row selected, the bar's More opens the sheet whose Move out names the vault.
        Screens.longPress(rows.findViewHolderForAdapterPosition(inVault.videoListAdapter.getAdapterPositionForData(0)).itemView);
        Screens.tap(inVault.moreLayout);
        DialogFragment more = (DialogFragment) inVault.getChildFragmentManager().findFragmentByTag("MoreOptionsBottomSheetFragment");
        Screens.save(more.requireView(), "vault_more_sheet");
        // The expected text is built from the same string resources, so the check does not depend
        // on the device language.
        assertEquals(vault.getString(R.string.move_out_of_the_vault, vault.getString(R.string.vault)),
                ((TextView) more.requireView().findViewById(R.id.tv_move_out_of_vault)).getText().toString());
        more.dismiss();
        // With two rows selected, the bar shows "move out" in place of More.
        Screens.tap(rows.findViewHolderForAdapterPosition(inVault.videoListAdapter.getAdapterPositionForData(1)).itemView);
        assertEquals(2, inVault.videoListAdapter.getSelectedCount());
        Screens.save(inVault.requireView(), "vault_edit_bar");
        Screens.tap(inVault.moveOutOfVaultLayout);
        confirmMove(inVault);
        waitFor("both videos are back in their folder", () -> files[0].exists() && files[1].exists());
        assertTrue(files[0].exists() && files[1].exists());
        // The first vault path no longer exists, so the files were moved out rather than copied.
        assertFalse(new File(vaultPaths.get(0)).exists());
    }

    /** A file stored in the vault is flagged as in the vault in the video lists; a file outside it is not. */
    @Test
    public void aFileStoredInTheVaultCountsAsInTheVault() {
        Application app = RuntimeEnvironment.getApplication();
        VaultFileInfo info = new VaultFileInfo();
        info.setPath("/data/vault/3f2a.mp4");
        info.setOriginalPath("/storage/emulated/0/Movies/one.mp4");
        info.setUuid("3f2a");
        info.setName("one.mp4");
        info.setMimeType("video/mp4");
        info.setAddTime(System.currentTimeMillis());
        new VaultFileDao(app).insertVaultFile(info);
        try {
            // The lookup uses the stored vault path, so a path with no record counts as outside
            // the vault.
            assertTrue(AllLocalVideoListPresenter.isFileInVault(app, "/data/vault/3f2a.mp4"));
            assertFalse(AllLocalVideoListPresenter.isFileInVault(app, "/storage/emulated/0/Movies/two.mp4"));
        } finally {
            // The database outlives the case, and the other case lists every vault file.
            new VaultFileDao(app).deleteVaultFileByPath("/data/vault/3f2a.mp4");
        }
    }

    /** Long-presses the first row and taps the second, as a finger does. */
    private static void selectBoth(AllLocalVideoListFragment list) {
        RecyclerView rows = list.recyclerView;
        // Both rows are looked up through getAdapterPositionForData, for the same reason as in the
        // vault check above.
        Screens.longPress(rows.findViewHolderForAdapterPosition(list.videoListAdapter.getAdapterPositionForData(0)).itemView);
        Screens.tap(rows.findViewHolderForAdapterPosition(list.videoListAdapter.getAdapterPositionForData(1)).itemView);
        // Fails here if the long press did not select the first row or the tap did not add the
        // second.
        assertEquals(2, list.videoListAdapter.getSelectedCount());
    }

    /** Confirms the move that the bar's button asked for. */
    private static void confirmMove(AllLocalVideoListFragment list) throws Exception {
        // The dialog is looked up in the list fragment's child manager under the tag it is shown
        // with.
        MoveVaultConfirmDialog confirm = (MoveVaultConfirmDialog) list.getChildFragmentManager().findFragmentByTag("MoveLocalVideoConfirmDialogFragment");
        assertNotNull(confirm);
        Screens.save(confirm.requireView(), "vault_move_confirm");
        // Move reads on its coloured button (the text is white), drawn as in the PNG.
        View move = confirm.requireView().findViewById(R.id.btn_positive);
        // The whole root view is drawn into a bitmap so the colour actually rendered can be
        // sampled.
        Bitmap drawn = Bitmap.createBitmap(move.getRootView().getWidth(), move.getRootView().getHeight(), Bitmap.Config.ARGB_8888);
        move.getRootView().draw(new Canvas(drawn));
        int[] at = new int[2];
        move.getLocationInWindow(at);
        // Samples 2 px in from the button's left edge at half its height, away from centred text;
        // for a 48 px button at window position (100, 600) that is pixel (102, 624).
        int edge = drawn.getPixel(at[0] + 2, at[1] + move.getHeight() / 2);
        // Fully opaque and not white: a transparent or white button background fails.
        assertTrue("Move's button is coloured", Color.alpha(edge) == 255 && edge != Color.WHITE);
        Screens.tap(confirm.requireView().findViewById(R.id.btn_positive));
        // Idles so work posted by the tap starts before the caller begins polling.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Up to 50 rounds of a 100 ms sleep plus 400 ms of looper time, about 5 s of wall time and 20
     * s of looper time.
     */
    private static void waitFor(String what, BooleanSupplier done) throws Exception {
        for (int i = 0; i < 50 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        }
        assertTrue(what, done.getAsBoolean());
    }
}
