/*
 * Drives batch selection and deletion in an album's downloaded list under Robolectric. Each test
 * saves two small finished video downloads, files them into one album and opens AlbumActivity on
 * it. Through selectBoth, each test then long-presses a row and taps the select buttons of any
 * rows still unselected. The first test only checks that two ids are selected. The second follows
 * the bottom bar's delete through its confirm sheet and progress result, then checks that both
 * files and both database rows are gone.
 */
package com.selsarel.main.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import app.start.Screens;
import com.selsarel.common.db.VDDbHelper;
import com.selsarel.main.business.AlbumController;
import com.selsarel.main.business.download.business.DownloadTaskController;
import com.selsarel.main.business.download.db.DownloadTaskDao;
import com.selsarel.main.business.download.model.DownloadState;
import com.selsarel.main.business.download.model.DownloadTaskData;
import com.selsarel.main.ui.fragment.dialogfragment.ConfirmBottomDialogFragment;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import app.ui2.DownloadedListFragment;
import oneplayer.local.web.video.player.downloader.vault.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Downloads, the downloaded list (in an album): a long press starts edit mode and the rows' select buttons select
 * both downloads together for the bottom bar's actions; its delete removes them.
 */
@RunWith(app.start.StartTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class DownloadedListBatchTest {

    /** The app's singletons keep the previous test's context and database; each test starts and leaves them afresh. */
    @Before
    @After
    public void freshSingletons() throws Exception {
        // Only static fields holding the class's own type are cleared, so each getInstance
        // afterwards builds against this test's application; other statics stay as they are.
        for (Class<?> c : new Class<?>[]{DownloadTaskController.class, VDDbHelper.class, AlbumController.class}) {
            for (java.lang.reflect.Field f : c.getDeclaredFields()) {
                if (f.getType() == c && java.lang.reflect.Modifier.isStatic(f.getModifiers())) {
                    // The holder fields may be private, so access checks are switched off before
                    // writing.
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
    }

    private static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        // Waits about 10 seconds at most: 200 polls 50 ms apart, with pending main-looper work run
        // between them.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(what, condition.getAsBoolean());
    }

    private static View row(DownloadedListFragment fragment, int dataPosition) {
        RecyclerView list = fragment.recyclerView;
        // The data index is turned into an adapter position. The list's children are matched
        // against it once the looper has let the scroll lay out.
        int position = fragment.adapter.getAdapterPositionForData(dataPosition);
        list.scrollToPosition(position);
        ShadowLooper.idleMainLooper();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAdapterPosition(list.getChildAt(i)) == position) return list.getChildAt(i);
        }
        // The message adds the adapter's item count beside the laid-out rows, which tells an empty
        // list apart from a row not yet laid out.
        throw new AssertionError("no row at " + position + " of " + list.getChildCount() + " rows, "
                + fragment.adapter.getItemCount() + " items");
    }

    private long downloaded(Context context, String name) throws Exception {
        File file = new File(context.getFilesDir(), name);
        // The file's content is just its own name's bytes; it only has to exist at the task's
        // local path.
        Files.write(file.toPath(), name.getBytes());
        DownloadTaskData data = new DownloadTaskData();
        data.setUrl("http://127.0.0.1/" + name);
        data.setName(name);
        data.setMimeType("video/mp4");
        data.setLocalPath(file.getPath());
        data.setState(DownloadState.DownloadComplete);
        // The new task's id is returned, for filing into the album and for later DAO lookups.
        return new DownloadTaskDao(context).insert(data);
    }

    private DownloadedListFragment selectBoth(Context context, long first, long second) throws Exception {
        long albumId = AlbumController.getInstance(context).createAlbum("Clips", false);
        // Both tasks go into the new album in one call.
        DownloadTaskController.getInstance(context).updateAlbumId(new long[]{first, second}, albumId);

        Intent intent = new Intent(context, AlbumActivity.class);
        intent.putExtra("album_name", "Clips");
        intent.putExtra("locked", false);
        intent.putExtra("album_id", albumId);
        AlbumActivity activity = Robolectric.buildActivity(AlbumActivity.class, intent).setup().get();
        DownloadedListFragment fragment = activity.getDownloadedListFragment();
        waitFor("both tasks are listed", () -> fragment.adapter.getDataCount() == 2);

        // A long press on the first row must switch the fragment into edit mode.
        Screens.longPress(row(fragment, 0));
        assertTrue(fragment.isEditMode);
        for (int i = 0; i < 2; i++) {
            // A select button is tapped only for a row not yet selected. A row already selected,
            // such as by the long press, is therefore not tapped again.
            if (!fragment.adapter.isSelected(fragment.adapter.getDataItemId(i))) {
                Screens.tap(row(fragment, i).findViewById(R.id.img_select));
            }
        }
        return fragment;
    }

    @Test
    public void longPressStartsEditModeAndRowsAreSelectedTogether() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        DownloadedListFragment fragment = selectBoth(context, downloaded(context, "one.mp4"), downloaded(context, "two.mp4"));
        // toLongArray must hold two entries, one for each download.
        assertEquals(2, fragment.adapter.toLongArray().length);
    }

    /** The bottom bar's delete, confirmed, removes the selected rows, their files and their database rows. */
    @Test
    public void selectedDownloadsAreDeletedWithTheirFiles() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        long first = downloaded(context, "one.mp4"), second = downloaded(context, "two.mp4");
        DownloadedListFragment fragment = selectBoth(context, first, second);

        View root = fragment.requireView().getRootView();
        // The root is measured and laid out at its current size, so the saved snapshot and the
        // following taps see laid-out views.
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getWidth(), root.getHeight());
        app.start.Screens.save(root, "album_edit_mode");
        app.start.Screens.tap(fragment.requireView().findViewById(R.id.fl_delete));
        ShadowLooper.idleMainLooper();
        // The confirm sheet is found by its tag in the fragment's child fragment manager.
        ConfirmBottomDialogFragment confirm = (ConfirmBottomDialogFragment) fragment.getChildFragmentManager()
                .findFragmentByTag("DeleteDownloadingTaskDialogFragment");
        app.start.Screens.save(confirm.requireView(), "album_delete_confirm");
        app.start.Screens.tap(confirm.requireView().findViewById(R.id.btn_positive));
        // Deletion is polled for until the adapter holds no data rows.
        waitFor("the rows are gone", () -> fragment.adapter.getDataCount() == 0);
        // The progress dialog ends on its result, whose OK closes it.
        DialogFragment result = (DialogFragment) fragment.getChildFragmentManager().findFragmentByTag("DeleteDownloadedTaskProgressDialogFragment");
        app.start.Screens.save(result.requireView(), "album_delete_result");
        app.start.Screens.tap(result.requireView().findViewById(R.id.btn_result_ok));
        assertFalse(result.isAdded());

        assertFalse(new File(context.getFilesDir(), "one.mp4").exists());
        assertFalse(new File(context.getFilesDir(), "two.mp4").exists());
        DownloadTaskDao dao = new DownloadTaskDao(context);
        // get returns null once a task's database row has been deleted.
        assertNull(dao.get(first));
        assertNull(dao.get(second));
    }
}
