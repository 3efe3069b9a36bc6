package app.music.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.Fragment;

import app.dialogs.SortFragment;
import app.music.MediaStoreStandIn;
import app.music.ui.MusicFragment;
import app.start.Screens;
import app.start.StartTestRunner;
import cache.VideoRecord;

import com.selsarel.main.ui.activity.MainActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/** Music: the tab's sort sheet reorders the track list by the order picked (here by name, A to Z). */
@RunWith(StartTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TracksSortTest {

    @Test
    public void sortByNamePickedInSortSheet() throws Exception {
        // Installed and filled before MainActivity is built, ahead of the list's first load.
        MediaStoreStandIn.install();
        MediaStoreStandIn.add(1, "Banana", "Tester", "Fruit", "/sdcard/Music/b.mp3");
        MediaStoreStandIn.add(2, "apple", "Tester", "Fruit", "/sdcard/Music/a.mp3");
        MediaStoreStandIn.add(3, "Cherry", "Tester", "Fruit", "/sdcard/Music/c.mp3");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.getTabActivityDelegate().selectTab(1);
        MusicFragment[] music = new MusicFragment[1];
        TracksFragment[] tracks = new TracksFragment[1];
        // The one-element arrays let the lambda keep the fragments it finds. The && chain stops at
        // the first null, so tracks is looked up only after music is found, and the wait ends only
        // when the adapter holds all three rows.
        idle(() -> (music[0] = findMusic(main.getTabActivityDelegate().getFragmentByTag("Music"))) != null
                && (tracks[0] = tracksOf(music[0])) != null && tracks[0].adapter != null && tracks[0].adapter.items.size() == 3);

        Screens.tap(music[0].sortButton);
        shadowOf(Looper.getMainLooper()).idle();
        SortFragment sort = (SortFragment) music[0].getChildFragmentManager().findFragmentByTag("SortBottomSheetFragment");
        Screens.save(sort.sortView, "music_sort");
        Screens.tap(sort.sortView.findViewHolderForAdapterPosition(sort.sortTypes.indexOf(3)).itemView);
        // The mixed case shows that the order ignores case: a plain String order would put
        // "Banana" and "Cherry" before "apple", because upper-case letters sort first.
        idle(() -> "apple".equals(tracks[0].adapter.items.get(0).title));

        List<String> titles = new ArrayList<>();
        for (Object item : tracks[0].adapter.items) {
            titles.add(((VideoRecord) item).title);
        }
        assertEquals(List.of("apple", "Banana", "Cherry"), titles);
    }

    /**
     * Runs at most 50 rounds of 50 ms real sleep plus 100 ms of looper time. It returns without
     * failing when done never holds, so the assertions after it report the failure.
     */
    private static void idle(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 50 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private static TracksFragment tracksOf(MusicFragment music) {
        for (Fragment f : music.getChildFragmentManager().getFragments()) {
            if (f instanceof TracksFragment) return (TracksFragment) f;
        }
        return null;
    }

    private static MusicFragment findMusic(Fragment parent) {
        // A null parent passes through the cast and comes back as null. Otherwise the search goes
        // depth first through child fragment managers and returns the first match.
        if (parent == null || parent instanceof MusicFragment) return (MusicFragment) parent;
        for (Fragment f : parent.getChildFragmentManager().getFragments()) {
            MusicFragment found = findMusic(f);
            if (found != null) return found;
        }
        return null;
    }
}
