/*
 * Exercises per-row actions and the sync action of an album's downloaded list under Robolectric.
 * openAlbumWith writes one small clip, saves it as a finished download task, files it into a new
 * album and opens AlbumActivity until the single row is listed. firstRow then lays out the list
 * and finds that row. The first test renames the clip through the row's more sheet, refusing an
 * empty name, checks the file, task and list, and then walks the details dialog to the location
 * picker. The second opens the picker straight from the sheet's storage row; the third selects the
 * row, confirms a sync, waits for the queued worker and runs it directly.
 */
package com.selsarel.main.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkManager;
import androidx.work.WorkerParameters;

import app.start.Screens;
import com.selsarel.common.db.VDDbHelper;
import com.selsarel.main.business.AlbumController;
import com.selsarel.main.business.download.business.DownloadTaskController;
import com.selsarel.main.business.download.db.DownloadTaskDao;
import com.selsarel.main.business.download.model.DownloadState;
import com.selsarel.main.business.download.model.DownloadTaskData;
import com.selsarel.main.service.SyncToSystemAlbumWorker;
import com.selsarel.main.ui.fragment.dialogfragment.ConfirmBottomDialogFragment;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import app.dialog.RenameFileDialog;
import app.media.helper.Directories;
import app.ui2.DownloadTaskDetailDialogFragment;
import app.ui2.DownloadedListFragment;
import oneplayer.local.web.video.player.downloader.vault.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowMediaScannerConnection;

/**
 * Downloads, the downloaded list (in an album): a row's more sheet renames its file (an empty name refused); the edit mode's sync button,
 * confirmed, copies the selected file into the public download folder and queues SyncToSystemAlbumWorker, which hands
 * that folder to the media scanner.
 */
@RunWith(app.start.StartTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class DownloadedListRowActionsTest {

    /** The app's singletons keep the previous test's context and database; each test starts and leaves them afresh. */
    @Before
    @After
    public void freshSingletons() throws Exception {
        // Clears each static field whose type is its own class, so the three singletons are
        // rebuilt on the next getInstance with the current application and database.
        for (Class<?> c : new Class<?>[]{DownloadTaskController.class, VDDbHelper.class, AlbumController.class}) {
            for (java.lang.reflect.Field f : c.getDeclaredFields()) {
                if (f.getType() == c && java.lang.reflect.Modifier.isStatic(f.getModifiers())) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
    }

    private static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        // Makes up to 200 checks 50 ms apart, about 10 seconds, each followed by running whatever
        // the main looper has queued.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(what, condition.getAsBoolean());
    }

    private static View firstRow(DownloadedListFragment fragment) {
        RecyclerView list = fragment.recyclerView;
        // Data index 0 is turned into the adapter position that the row is searched for.
        int position = fragment.adapter.getAdapterPositionForData(0);
        list.scrollToPosition(position);
        // Instead of idling the looper, the list is measured and laid out directly at 1080 by
        // 1920, so its children exist right away.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAdapterPosition(list.getChildAt(i)) == position) return list.getChildAt(i);
        }
        throw new AssertionError("no row at " + position);
    }

    /** A downloaded clip in an album, opened in AlbumActivity as the album list does. */
    private DownloadedListFragment openAlbumWith(Context context, File file) throws Exception {
        // The clip's bytes are just the word clip; the tests read back only the file's existence
        // and, for the sync, its content.
        Files.write(file.toPath(), "clip".getBytes());
        DownloadTaskData data = new DownloadTaskData();
        data.setUrl("http://127.0.0.1/" + file.getName());
        data.setName(file.getName());
        data.setMimeType("video/mp4");
        data.setLocalPath(file.getPath());
        data.setState(DownloadState.DownloadComplete);
        // The task id from the insert is filed into the new album next.
        long taskId = new DownloadTaskDao(context).insert(data);
        long albumId = AlbumController.getInstance(context).createAlbum("Clips", false);
        DownloadTaskController.getInstance(context).updateAlbumId(new long[]{taskId}, albumId);

        Intent intent = new Intent(context, AlbumActivity.class);
        intent.putExtra("album_name", "Clips");
        intent.putExtra("locked", false);
        intent.putExtra("album_id", albumId);
        // The extras name the album, mark it unlocked and carry its id.
        AlbumActivity activity = Robolectric.buildActivity(AlbumActivity.class, intent).setup().get();
        DownloadedListFragment fragment = activity.getDownloadedListFragment();
        // One row is polled for, since the list may fill after setup returns.
        waitFor("the task is listed", () -> fragment.adapter.getDataCount() == 1);
        return fragment;
    }

    @Test
    public void rowMoreSheetRenamesTheFile() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File file = new File(context.getFilesDir(), "clip.mp4");
        DownloadedListFragment fragment = openAlbumWith(context, file);
        // The task id is kept so the task can be read back after the rename.
        long taskId = fragment.adapter.getDataItemId(0);

        View row = firstRow(fragment);
        // The root view is measured and laid out at its own size before the row's snapshot is
        // saved.
        row.getRootView().measure(View.MeasureSpec.makeMeasureSpec(row.getRootView().getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(row.getRootView().getHeight(), View.MeasureSpec.EXACTLY));
        row.getRootView().layout(0, 0, row.getRootView().getWidth(), row.getRootView().getHeight());
        app.start.Screens.save(row, "album_downloaded_list");
        // The more button opens the sheet, which is found by its tag in the fragment's child
        // manager once the looper has run.
        app.start.Screens.tap(row.findViewById(R.id.iv_more_btn));
        ShadowLooper.idleMainLooper();
        DownloadTaskDetailDialogFragment sheet = (DownloadTaskDetailDialogFragment) fragment.getChildFragmentManager()
                .findFragmentByTag("MoreFragment");
        app.start.Screens.save(sheet.requireView(), "downloaded_row_more_sheet");
        app.start.Screens.tap(sheet.requireView().findViewById(R.id.ll_rename));
        ShadowLooper.idleMainLooper();
        RenameFileDialog rename = (RenameFileDialog) fragment.getChildFragmentManager()
                .findFragmentByTag("RenameFileDialogFragment");
        EditText name = rename.requireView().findViewById(R.id.edt_create_folder);
        // The name field starts with the file name without its extension: clip.mp4 gives clip.
        assertEquals("clip", name.getText().toString());
        // An empty name is refused: a toast, the dialog stays, the file keeps its name.
        name.setText("");
        app.start.Screens.save(name, "rename_dialog");
        app.start.Screens.tap(rename.requireView().findViewById(R.id.btn_positive));
        // Idling runs the click's handling before the refusal is checked.
        ShadowLooper.idleMainLooper();
        assertEquals(context.getString(R.string.tips_rename_error), ShadowToast.getTextOfLatestToast());
        assertTrue(rename.isAdded() && file.exists());
        // A non-empty name is then accepted.
        name.setText("holiday");
        app.start.Screens.tap(rename.requireView().findViewById(R.id.btn_positive));

        // The extension is kept, so holiday becomes holiday.mp4 in the same folder.
        File renamed = new File(context.getFilesDir(), "holiday.mp4");
        waitFor("the file is renamed", renamed::exists);
        assertFalse(file.exists());
        DownloadTaskController controller = DownloadTaskController.getInstance(context);
        // The task's path update is polled for rather than asserted at once.
        waitFor("the task keeps the new path", () -> renamed.getPath().equals(controller.getTask(taskId).getLocalPath()));
        // The task name carries the full file name, extension included.
        assertEquals("holiday.mp4", controller.getTask(taskId).getName());
        // Only the prefix is checked. The row is looked up again each time, since the list may
        // have rebound it.
        waitFor("the list shows the new name", () -> ((TextView) firstRow(fragment).findViewById(R.id.tv_file_name)).getText().toString().startsWith("holiday"));

        // The sheet's Details reads the file's values beside their labels; its storage button opens the location picker.
        app.start.Screens.tap(firstRow(fragment).findViewById(R.id.iv_more_btn));
        ShadowLooper.idleMainLooper();
        // The sheet is fetched again by tag after the second tap on the more button.
        sheet = (DownloadTaskDetailDialogFragment) fragment.getChildFragmentManager().findFragmentByTag("MoreFragment");
        app.start.Screens.tap(sheet.requireView().findViewById(R.id.ll_download_detail));
        ShadowLooper.idleMainLooper();
        View details = ((DialogFragment) fragment.getChildFragmentManager().findFragmentByTag("FileDetailsDialogFragment")).requireView();
        app.start.Screens.save(details, "downloaded_file_details");
        // The details view shows the name without its extension.
        assertEquals("holiday", ((TextView) details.findViewById(R.id.tv_file_name)).getText().toString());
        View change = details.findViewById(R.id.btn_change_storage_location);
        change.requestRectangleOnScreen(new Rect(0, 0, change.getWidth(), change.getHeight()), true); // scrolled to, as a finger does
        app.start.Screens.tap(change);
        ShadowLooper.idleMainLooper();
        View locations = ((DialogFragment) fragment.getChildFragmentManager().findFragmentByTag("ChooseDownloadLocationDialogFragment")).requireView();
        app.start.Screens.save(locations, "choose_download_location");
        // isShown needs the check mark and all its ancestors to be visible, so the file's storage
        // option must be the marked one.
        assertTrue("the file's storage is checked", locations.findViewById(R.id.img_sd_check).isShown());
        // The picker's save is tapped last, and nothing after it is asserted.
        app.start.Screens.tap(locations.findViewById(R.id.btn_save));
    }

    @Test
    public void rowMoreSheetStorageRowOpensTheLocationPicker() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Only the file name differs from the first test's setup.
        DownloadedListFragment fragment = openAlbumWith(context, new File(context.getFilesDir(), "trip.mp4"));

        app.start.Screens.tap(firstRow(fragment).findViewById(R.id.iv_more_btn));
        ShadowLooper.idleMainLooper();
        DownloadTaskDetailDialogFragment sheet = (DownloadTaskDetailDialogFragment) fragment.getChildFragmentManager()
                .findFragmentByTag("MoreFragment");
        // Here the sheet's own storage row is used, not the details dialog's button.
        app.start.Screens.tap(sheet.requireView().findViewById(R.id.ll_change_storage_position));
        ShadowLooper.idleMainLooper();
        assertTrue("the location picker opens", fragment.getChildFragmentManager()
                .findFragmentByTag("ChooseDownloadLocationDialogFragment") instanceof DialogFragment);
    }

    @Test
    public void syncToSystemAlbumCopiesAndScans() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File file = new File(context.getFilesDir(), "song.mp4");
        DownloadedListFragment fragment = openAlbumWith(context, file);

        // The long press starts edit mode on the only row.
        Screens.longPress(firstRow(fragment));
        ShadowLooper.idleMainLooper();
        // If the press did not already select the row, its select button is tapped so that the one
        // row is selected.
        if (fragment.adapter.getSelectedCount() == 0) {
            Screens.tap(firstRow(fragment).findViewById(R.id.img_select));
        }
        // The sync button sits in the edit mode's bottom bar; its confirm sheet is then found by
        // tag.
        Screens.tap(fragment.requireView().findViewById(R.id.fl_sync_to_album));
        ShadowLooper.idleMainLooper();
        ConfirmBottomDialogFragment confirm = (ConfirmBottomDialogFragment) fragment.getChildFragmentManager()
                .findFragmentByTag("SyncToSystemAlbumTipDialogFragment");
        Screens.tap(confirm.requireView().findViewById(R.id.btn_positive));

        // The copy is expected under the public download folder with the same file name.
        File copy = new File(Directories.getPublicDownloadDir(), "song.mp4");
        // The sync worker is queued with WorkManager (Robolectric's job scheduler keeps the job) once the copy is done; it is run here.
        waitFor("the sync worker is queued", () -> {
            try {
                // getWorkInfosForUniqueWork returns a future, and a non-empty list means work
                // under that unique name was enqueued. Checked exceptions are rethrown as
                // AssertionError so the lambda fits BooleanSupplier.
                return !WorkManager.getInstance(context).getWorkInfosForUniqueWork("SyncToSystemAlbumWorker").get().isEmpty();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // The copy must match the original byte for byte.
        assertArrayEquals(Files.readAllBytes(file.toPath()), Files.readAllBytes(copy.toPath()));
        // The original stays where it was, so the sync copies the file rather than moving it.
        assertTrue(file.exists());
        // The confirmed sync has left edit mode.
        assertFalse(fragment.isEditMode);
        // The worker parameters are built by hand with a random id, empty input data, no tags and
        // a single-thread executor; the optional collaborators are left null.
        WorkerParameters params = new WorkerParameters(UUID.randomUUID(), Data.EMPTY, Collections.emptyList(),
                new WorkerParameters.RuntimeExtras(), 0, 0, Executors.newSingleThreadExecutor(), null, null, null, null);
        // doWork runs the worker synchronously on this thread and must report success.
        assertEquals(ListenableWorker.Result.success(), new SyncToSystemAlbumWorker(context, params).doWork());
        // Robolectric's scanner shadow records each path passed for scanning, and the copy's
        // absolute path must be among them.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(copy.getAbsolutePath()));
    }
}
