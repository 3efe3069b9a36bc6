/*
 * Drives the app through its UI under Robolectric. It fills MediaStoreStandIn with three tracks on
 * two albums, opens the Music tab of MainActivity, switches to the Albums page and checks the
 * list, then taps an album and replays the started intent into AudioListActivity. There it checks
 * the album's tracks, the per-track options sheet, and edit mode with its selection sheet.
 * Screens.save captures several of these views under fixed names. idle polls a condition while
 * advancing the main looper, and findMusic searches the fragment tree for the MusicFragment, which
 * may sit below the tab's fragment.
 */
package app.music.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import app.music.MediaStoreStandIn;
import app.music.ui.MusicFragment;
import app.start.Screens;
import app.start.StartTestRunner;

import com.music.components.activities.AudioListActivity;
import com.selsarel.main.ui.activity.MainActivity;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import oneplayer.local.web.video.player.downloader.vault.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/** Music: the Albums page lists the media store's albums by name; a tap opens the album's tracks. */
@RunWith(StartTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AlbumsFragmentTest {

    @Test
    public void albumsListedByNameAndOpenTheirTracks() throws Exception {
        // install must come before add and before the activity starts, since add writes into the
        // database that install creates.
        MediaStoreStandIn.install();
        MediaStoreStandIn.add(1, "Night Drive", "Bob", "Zulu", "/sdcard/Music/night.mp3");
        MediaStoreStandIn.add(2, "Morning Song", "Alice", "Alpha", "/sdcard/Music/morning.mp3");
        // Alice's two tracks share the album "Alpha", so the albums query gives two rows: Alpha
        // with two songs and Zulu with one.
        MediaStoreStandIn.add(3, "Noon", "Alice", "Alpha", "/sdcard/Music/noon.mp3");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.getTabActivityDelegate().selectTab(1);
        // Selecting the tab may attach its fragment later, so the looper runs until the
        // MusicFragment appears.
        idle(() -> findMusic(main.getTabActivityDelegate().getFragmentByTag("Music")) != null);
        MusicFragment music = findMusic(main.getTabActivityDelegate().getFragmentByTag("Music"));
        TabLayout pages = music.requireView().findViewById(R.id.tab_layout);
        Screens.tap(pages.getTabAt(1).view);
        // The Albums tab, now current, stands out from the Tracks tab.
        assertEquals(1, music.viewPager.getCurrentItem());
        assertNotEquals(titleColour(pages, 1), titleColour(pages, 0));
        AlbumsFragment[] albums = new AlbumsFragment[1];
        idle(() -> {
            for (Fragment f : music.getChildFragmentManager().getFragments()) {
                albums[0] = f instanceof AlbumsFragment ? (AlbumsFragment) f : albums[0];
            }
            // Polls until the pager has attached the AlbumsFragment and its adapter has loaded
            // items; the loop keeps the last match it finds.
            return albums[0] != null && albums[0].adapter != null && albums[0].adapter.items != null;
        });
        assertEquals(2, albums[0].adapter.items.size());
        // Alpha comes first although it was added second, which shows the list is ordered by name
        // rather than by insertion.
        assertEquals("Alpha", albums[0].adapter.items.get(0).title);
        assertEquals("Zulu", albums[0].adapter.items.get(1).title);

        RecyclerView list = albums[0].recyclerView;
        Screens.save(list, "music_albums");
        // Adapter positions below getHeaderCount hold headers, so the first album row sits at that
        // index.
        Screens.tap(list.findViewHolderForAdapterPosition(albums[0].adapter.getHeaderCount()).itemView);
        // A condition that is never true makes idle run all 30 rounds, advancing the looper about
        // 3 s in total so the tap's work completes.
        idle(() -> false);
        // Under Robolectric the tap only records the intent; the test builds the AudioListActivity
        // from it itself.
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(AudioListActivity.class.getName(), open.getComponent().getClassName());
        AudioListActivity album = Robolectric.buildActivity(AudioListActivity.class, open).setup().get();
        idle(() -> album.adapter.items != null && !album.adapter.items.isEmpty());
        assertEquals(2, album.adapter.items.size());
        assertEquals("Alpha", album.mName);
        Screens.save(album.recyclerView, "music_album_tracks");
        // The row's more button opens the track's options sheet.
        Screens.tap(album.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_more));
        idle(() -> !album.getSupportFragmentManager().getFragments().isEmpty());
        // The first fragment in the activity's manager is taken as the options sheet, so nothing
        // else may be attached there at this point.
        DialogFragment options = (DialogFragment) album.getSupportFragmentManager().getFragments().get(0);
        Screens.save(options.getDialog().getWindow().getDecorView(), "music_track_options");
        options.dismiss();
        idle(() -> false);

        // A long press starts edit mode: its bars show and the tracks keep their room.
        Screens.longPress(album.recyclerView.findViewHolderForAdapterPosition(0).itemView);
        idle(() -> false);
        assertTrue(album.isEditMode);
        assertTrue(album.recyclerView.findViewHolderForAdapterPosition(0).itemView.isShown());
        Screens.save(album.recyclerView, "music_album_edit_mode");
        // The bar's more button opens the selection's options (add to playlist, delete).
        Screens.tap(album.longClickBar.findViewById(R.id.fl_more));
        idle(() -> album.getSupportFragmentManager().findFragmentByTag("MUMoreOptionsBottomSheetFragment") != null);
        DialogFragment more = (DialogFragment) album.getSupportFragmentManager().findFragmentByTag("MUMoreOptionsBottomSheetFragment");
        Screens.save(more.requireView(), "music_selection_options");
    }

    /**
     * Returns the text colour of the first TextView directly inside the tab's view, and fails the
     * test if the tab has no such child.
     */
    private static int titleColour(TabLayout pages, int position) {
        ViewGroup tab = pages.getTabAt(position).view;
        for (int i = 0; i < tab.getChildCount(); i++) {
            if (tab.getChildAt(i) instanceof TextView) return ((TextView) tab.getChildAt(i)).getCurrentTextColor();
        }
        throw new AssertionError("no title on tab " + position);
    }

    /**
     * Runs up to 30 rounds, each sleeping 50 ms of real time for background work and then moving
     * the main looper 100 ms ahead. It stops early once done returns true; if done never does, it
     * returns without failing and leaves the next assertions to fail.
     */
    private static void idle(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 30 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /**
     * Depth-first search through the child fragment managers: null in gives null out, and the
     * first MusicFragment found on any branch is returned.
     */
    public static MusicFragment findMusic(Fragment parent) {
        if (parent == null || parent instanceof MusicFragment) return (MusicFragment) parent;
        for (Fragment f : parent.getChildFragmentManager().getFragments()) {
            MusicFragment found = findMusic(f);
            if (found != null) return found;
        }
        return null;
    }
}
