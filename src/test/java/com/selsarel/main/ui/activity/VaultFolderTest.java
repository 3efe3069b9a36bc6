package com.selsarel.main.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.selsarel.main.business.download.business.VaultFilesController;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.database.VaultFolderDao;
import app.dialog.CreateVaultFolderDialogFragment;
import app.dialog.SelectFoldersDialogFragment;
import app.media.Summary;
import app.start.Screens;
import app.start.StartTestRunner;
import app.ui2.AllLocalVideoListFragment;
import oneplayer.local.web.video.player.downloader.vault.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** Vault folders: a folder made from the vault's "move to folder" picker is stored and the picker lists it. */
@RunWith(StartTestRunner.class)
public class VaultFolderTest {

    @Test
    public void folderMadeInTheVaultsFolderPickerIsStoredAndListed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        // The phone's settings app has the all-files access page, and the app holds that access.
        ComponentName settings = new ComponentName("com.android.settings", "com.android.settings.AllFilesAccess");
        IntentFilter filter = new IntentFilter(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
        filter.addDataScheme("package");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(settings);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(settings, filter);
        File dir = new File(ShadowEnvironment.addExternalDir("emulated/0"), "Movies");
        dir.mkdirs();
        File video = new File(dir, "trip.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});
        }
        // A video already in the vault (as a finished download is moved in).
        VaultFilesController controller = VaultFilesController.getInstance();
        controller.moveIntoVault(app, video.getAbsolutePath(), controller.getDefaultFolderId(app));

        OnePlayerVaultActivity vault = Robolectric.buildActivity(OnePlayerVaultActivity.class).setup().get();
        AllLocalVideoListFragment list = (AllLocalVideoListFragment) vault.getSupportFragmentManager().findFragmentByTag("f0");
        waitFor(() -> list.videoListAdapter != null && list.videoListAdapter.getSelectableItems().size() == 1);
        RecyclerView rows = list.recyclerView;
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
        rows.findViewHolderForAdapterPosition(list.videoListAdapter.getAdapterPositionForData(0)).itemView.performLongClick();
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

        waitFor(() -> list.getChildFragmentManager().findFragmentByTag("SelectFoldersBottomSheetFragment") instanceof SelectFoldersDialogFragment
                && ((SelectFoldersDialogFragment) list.getChildFragmentManager().findFragmentByTag("SelectFoldersBottomSheetFragment")).folderAdapter.folders != null);
        assertTrue(new VaultFolderDao(app).existsByName("Trips"));
        SelectFoldersDialogFragment again =
                (SelectFoldersDialogFragment) list.getChildFragmentManager().findFragmentByTag("SelectFoldersBottomSheetFragment");
        assertNotSame(picker, again);
        assertEquals(1, again.initialFolders.size());
        assertEquals("Trips", ((Summary) again.folderAdapter.folders.get(again.folderAdapter.folders.size() - 1)).title);
    }

    private static void waitFor(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 50 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        }
        assertTrue(done.getAsBoolean());
    }
}
