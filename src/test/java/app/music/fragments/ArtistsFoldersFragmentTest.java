/*
 * Fills MediaStoreStandIn with three tracks by two artists in two folders, opens the Music tab,
 * and checks the Artists page (pager index 2) and the Folders page (index 4). On each page it taps
 * a row and builds AudioListActivity from the intent that tap starts, then counts the listed
 * tracks. page, open, idle and findMusic hold the steps both pages share; idle only advances the
 * looper, so the assertion after each wait is what decides the test.
 */
package app.music.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.music.MediaStoreStandIn;
import app.music.ui.MusicFragment;
import app.start.Screens;
import app.start.StartTestRunner;

import com.music.components.activities.AudioListActivity;
import com.selsarel.main.ui.activity.MainActivity;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/** Music: the Artists and Folders pages list the media store's artists and folders; a tap opens their tracks. */
@RunWith(StartTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ArtistsFoldersFragmentTest {

    @Test
    public void artistsAndFoldersListedAndOpenTheirTracks() throws Exception {
        MediaStoreStandIn.install();
        MediaStoreStandIn.add(1, "Night Drive", "Zed", "Zulu", "/sdcard/Music/night.mp3");
        // Alice's two tracks sit in /sdcard/Podcasts and Zed's one in /sdcard/Music, giving two
        // artists and two folders; Alice and Podcasts each hold two tracks.
        MediaStoreStandIn.add(2, "Morning Song", "Alice", "Alpha", "/sdcard/Podcasts/morning.mp3");
        MediaStoreStandIn.add(3, "Noon", "Alice", "Alpha", "/sdcard/Podcasts/noon.mp3");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.getTabActivityDelegate().selectTab(1);
        idle(() -> findMusic(main.getTabActivityDelegate().getFragmentByTag("Music")) != null);
        MusicFragment music = findMusic(main.getTabActivityDelegate().getFragmentByTag("Music"));

        ArtistsFragment artists = page(music, 2, ArtistsFragment.class);
        assertEquals(2, artists.adapter.items.size());
        // The first artist row must open two tracks, so Alice is expected before Zed.
        AudioListActivity artist = open(main, artists.recyclerView, artists.adapter.getHeaderCount());
        idle(() -> artist.adapter.items != null && !artist.adapter.items.isEmpty());
        assertEquals(2, artist.adapter.items.size());

        FoldersFragment folders = page(music, 4, FoldersFragment.class);
        assertEquals(2, folders.adapter.items.size());
        // Podcasts is the second folder, so the row tapped below is one past the headers, and it
        // must list both of its tracks.
        assertEquals("Podcasts", folders.adapter.items.get(1).title);
        AudioListActivity folder = open(main, folders.recyclerView, folders.adapter.getHeaderCount() + 1);
        idle(() -> folder.adapter.items != null && !folder.adapter.items.isEmpty());
        assertEquals(2, folder.adapter.items.size());
        Screens.save(folder.recyclerView, "music_folder_tracks");
    }

    /**
     * Jumps the pager without animation, then polls the child fragments for one of the given type
     * whose adapter exists and whose getItemCount is above zero; if none turns up, found[0] stays
     * null and null is returned.
     */
    private static <T extends BaseMusicFragment<?, ?>> T page(MusicFragment music, int index, Class<T> type)
            throws InterruptedException {
        music.viewPager.setCurrentItem(index, false);
        Object[] found = new Object[1];
        idle(() -> {
            for (Fragment f : music.getChildFragmentManager().getFragments()) {
                found[0] = type.isInstance(f) ? f : found[0];
            }
            return found[0] != null && type.cast(found[0]).adapter != null && type.cast(found[0]).getItemCount() > 0;
        });
        return type.cast(found[0]);
    }

    /**
     * Taps the row at an adapter position, which must already be laid out, or the view holder
     * lookup gives null. It then runs the looper, checks that the next started intent targets
     * AudioListActivity, and builds that activity from the intent.
     */
    private static AudioListActivity open(MainActivity main, RecyclerView list, int position) throws InterruptedException {
        Screens.tap(list.findViewHolderForAdapterPosition(position).itemView);
        idle(() -> false);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(AudioListActivity.class.getName(), open.getComponent().getClassName());
        return Robolectric.buildActivity(AudioListActivity.class, open).setup().get();
    }

    /**
     * Same polling as in the albums test: up to 30 rounds of a 50 ms sleep and 100 ms of looper
     * time, ending early once done is true.
     */
    private static void idle(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 30 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /**
     * Depth-first search for the first MusicFragment below parent; null in gives null out.
     */
    private static MusicFragment findMusic(Fragment parent) {
        if (parent == null || parent instanceof MusicFragment) return (MusicFragment) parent;
        for (Fragment f : parent.getChildFragmentManager().getFragments()) {
            MusicFragment found = findMusic(f);
            if (found != null) return found;
        }
        return null;
    }
}
