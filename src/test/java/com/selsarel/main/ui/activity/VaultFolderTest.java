/*
 * Exercises vault folders under Robolectric, with a fake external storage and granted file
 * permissions. The first test moves a small file into the vault and long-presses its row in
 * OnePlayerVaultActivity's list. It opens the move-to-folder picker and creates a folder named
 * Trips through the create dialog. It then checks the database, the rebuilt picker, the move of
 * the video into that folder, the folder page entry, and the folder's own list. Finally it checks
 * that a second video moved in gives the folder a cover key. The second test shows the picker and
 * recreates the activity to check that the picker fragment is restored. waitFor polls both real
 * time and fake looper time because some awaited states are reached only after real time passes as
 * well.
 */
package com.selsarel.main.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.selsarel.main.business.download.business.VaultFilesController;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import app.database.VaultFolderDao;
import app.dialog.CreateVaultFolderDialogFragment;
import app.dialog.SelectFoldersDialogFragment;
import app.media.Summary;
import app.start.Screens;
import app.start.StartTestRunner;
import app.ui2.AllLocalVideoFolderFragment;
import app.ui2.AllLocalVideoListFragment;
import oneplayer.local.web.video.player.downloader.vault.R;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

/** Vault folders: a folder made from the vault's "move to folder" picker is stored and the picker lists it. */
@RunWith(StartTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// The folder case runs first: after the recreate case, state that case leaves makes it fail.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class VaultFolderTest {

    @Test
    public void folderMadeInTheVaultsFolderPickerIsStoredAndListed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Read, media and all-files permissions are granted, and the settings entry below
        // registered, before any vault screen is built.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        // The phone's settings app has the all-files access page, and the app holds that access.
        ComponentName settings = new ComponentName("com.android.settings", "com.android.settings.AllFilesAccess");
        // A filter on the all-files-access action with the package data scheme, attached to the
        // settings component added next.
        IntentFilter filter = new IntentFilter(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
        filter.addDataScheme("package");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(settings);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(settings, filter);
        // addExternalDir returns the emulated external directory; the Movies folder under it holds
        // the test videos.
        File dir = new File(ShadowEnvironment.addExternalDir("emulated/0"), "Movies");
        dir.mkdirs();
        File video = new File(dir, "trip.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});
        }
        // A video already in the vault (as a finished download is moved in).
        VaultFilesController controller = VaultFilesController.getInstance();
        // The file goes to the default folder, which is why the vault list below waits for exactly
        // one selectable item.
        controller.moveIntoVault(app, video.getAbsolutePath(), controller.getDefaultFolderId(app));

        OnePlayerVaultActivity vault = Robolectric.buildActivity(OnePlayerVaultActivity.class).setup().get();
        // The list is the pager's first page, found under tag f0.
        AllLocalVideoListFragment list = (AllLocalVideoListFragment) vault.getSupportFragmentManager().findFragmentByTag("f0");
        waitFor(() -> list.videoListAdapter != null && list.videoListAdapter.getSelectableItems().size() == 1);
        RecyclerView rows = list.recyclerView;
        // Measured and laid out by hand at a fixed 1080 by 1920 so the row's view holder exists
        // before it is long-pressed.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
        // getAdapterPositionForData converts data index 0 into the adapter position that holds it,
        // and that position is what the holder lookup needs.
        Screens.longPress(rows.findViewHolderForAdapterPosition(list.videoListAdapter.getAdapterPositionForData(0)).itemView);
        // Idling after each tap lets posted UI changes and fragment transactions run before the
        // next lookup.
        shadowOf(Looper.getMainLooper()).idle();
        Screens.tap(list.moveToFolderLayout);
        shadowOf(Looper.getMainLooper()).idle();
        SelectFoldersDialogFragment picker =
                (SelectFoldersDialogFragment) list.getChildFragmentManager().findFragmentByTag("SelectFoldersBottomSheetFragment");
        assertNotNull(picker);
        Screens.tap(picker.getView().findViewById(R.id.iv_add_folder));
        shadowOf(Looper.getMainLooper()).idle();
        CreateVaultFolderDialogFragment create =
                (CreateVaultFolderDialogFragment) list.getChildFragmentManager().findFragmentByTag("CreateVaultFolderDialogFragment");
        assertNotNull(create);
        // The dialog focuses its name field 100 ms after it shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        create.folderNameEdit.setText("Trips");
        Screens.tap(create.getView().findViewById(R.id.btn_positive));

        // After creation the picker is looked up again under the same tag and awaited until its
        // folder adapter has a loaded list.
        waitFor(() -> list.getChildFragmentManager().findFragmentByTag("SelectFoldersBottomSheetFragment") instanceof SelectFoldersDialogFragment
                && ((SelectFoldersDialogFragment) list.getChildFragmentManager().findFragmentByTag("SelectFoldersBottomSheetFragment")).folderAdapter.folders != null);
        assertTrue(new VaultFolderDao(app).existsByName("Trips"));
        SelectFoldersDialogFragment again =
                (SelectFoldersDialogFragment) list.getChildFragmentManager().findFragmentByTag("SelectFoldersBottomSheetFragment");
        // A different instance shows the picker was shown afresh after creation rather than
        // updated in place.
        assertNotSame(picker, again);
        // initialFolders holds one entry here, and the new folder must be the last item of the
        // adapter's list.
        assertEquals(1, again.initialFolders.size());
        assertEquals("Trips", ((Summary) again.folderAdapter.folders.get(again.folderAdapter.folders.size() - 1)).title);

        // Picking it moves the video there: the vault's folder page counts it, and the folder lists it.
        RecyclerView pickerRows = again.folderRecycler;
        // The last row may lie below the visible area, so the list is scrolled and idled before
        // its holder is requested.
        pickerRows.scrollToPosition(again.folderAdapter.folders.size() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        Screens.tap(pickerRows.findViewHolderForAdapterPosition(again.folderAdapter.folders.size() - 1).itemView);
        // Looks Trips up by name and waits for its child file count to reach one, confirming the
        // move.
        waitFor(() -> new VaultFolderDao(app).getChildFileCountById(new VaultFolderDao(app).getIdByName("Trips")) == 1);
        OnePlayerVaultActivity reopened = Robolectric.buildActivity(OnePlayerVaultActivity.class).setup().get();
        // Page 1 is the folder page; false switches without animation.
        reopened.viewPager.setCurrentItem(1, false);
        AllLocalVideoFolderFragment[] page = new AllLocalVideoFolderFragment[1];
        int[] trips = {-1};
        // Each poll re-reads the f1 fragment and scans its folders for Trips with a position field
        // of 1, keeping its data index in trips[0]; arrays carry the values out because a lambda
        // can only capture effectively final variables.
        waitFor(() -> {
            page[0] = (AllLocalVideoFolderFragment) reopened.getSupportFragmentManager().findFragmentByTag("f1");
            for (int i = 0; page[0] != null && page[0].folderAdapter != null && i < page[0].folderAdapter.getItemCount(); i++) {
                Summary folder = page[0].folderAdapter.getFolder(i);
                trips[0] = folder != null && "Trips".equals(folder.title) && folder.position == 1 ? i : trips[0];
            }
            return trips[0] != -1;
        });
        // Starts queued while building the vault are cleared, so the next started activity is the
        // one the folder tap opens.
        shadowOf(reopened).clearNextStartedActivities();
        RecyclerView folderRows = page[0].getRecyclerView();
        // trips[0] is a data index, but the holder lookup needs the adapter position.
        int tripsRow = page[0].folderAdapter.getAdapterPositionForData(trips[0]);
        folderRows.scrollToPosition(tripsRow);
        shadowOf(Looper.getMainLooper()).idle();
        Screens.save(folderRows, "vault_folders");
        Screens.tap(folderRows.findViewHolderForAdapterPosition(tripsRow).itemView);
        shadowOf(Looper.getMainLooper()).idle();
        Intent open = shadowOf(reopened).getNextStartedActivity();
        assertEquals(LocalVideoListInFolderActivity.class.getName(), open.getComponent().getClassName());
        // Built from the tap's intent so it lists that folder's contents, which must be the one
        // moved video.
        LocalVideoListInFolderActivity folder = Robolectric.buildActivity(LocalVideoListInFolderActivity.class, open).setup().get();
        AllLocalVideoListFragment inFolder = (AllLocalVideoListFragment) folder.getSupportFragmentManager().findFragmentByTag("AllLocalVideoListFragment");
        waitFor(() -> inFolder.videoListAdapter != null && inFolder.videoListAdapter.getSelectableItems().size() == 1);

        // A video moved into the folder (as a finished download is) is its cover on the folder page.
        File beach = new File(dir, "beach.mp4");
        try (FileOutputStream out = new FileOutputStream(beach)) {
            out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});
        }
        // Moved straight into Trips by its id rather than into the default folder.
        controller.moveIntoVault(app, beach.getAbsolutePath(), new VaultFolderDao(app).getIdByName("Trips"));
        // refreshFolders reloads the page, and the wait ends once the Trips entry at the
        // remembered index has a non-null key.
        page[0].refreshFolders();
        waitFor(() -> page[0].folderAdapter.getFolder(trips[0]).key != null);
    }

    @Test
    public void folderPickerSurvivesTheVaultBeingRecreated() throws Exception {
        ShadowEnvironment.addExternalDir("emulated/0");
        // The controller is kept, not only the activity, so recreate() can be called on it below.
        ActivityController<OnePlayerVaultActivity> vault = Robolectric.buildActivity(OnePlayerVaultActivity.class).setup();
        AllLocalVideoListFragment list = (AllLocalVideoListFragment) vault.get().getSupportFragmentManager().findFragmentByTag("f0");
        // The picker is shown for one vault path with no file behind it; only the fragment's
        // restoration matters here.
        list.showSelectFoldersDialog(Collections.singletonList("/vault/trip.mp4"));
        shadowOf(Looper.getMainLooper()).idle();

        // A turn of the phone: the system builds the picker again, with no arguments.
        vault.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // recreate() replaces the activity instance, so the list fragment is fetched again through
        // vault.get().
        AllLocalVideoListFragment again = (AllLocalVideoListFragment) vault.get().getSupportFragmentManager().findFragmentByTag("f0");
        // instanceof is also false for null, so this fails both when the tag is empty and when it
        // holds another fragment type.
        assertTrue(again.getChildFragmentManager().findFragmentByTag("SelectFoldersBottomSheetFragment") instanceof SelectFoldersDialogFragment);
    }

    /**
     * Runs up to 50 rounds, each sleeping 100 ms of real time and then advancing the main looper
     * 400 ms of fake time. The condition is checked before each round and once more in the assert,
     * so the wait is at most about 5 s real and 20 s fake.
     */
    private static void waitFor(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 50 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        }
        assertTrue(done.getAsBoolean());
    }
}
