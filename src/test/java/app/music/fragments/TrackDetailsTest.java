/*
 * Follows one track through the Tracks page's sheets. First the options sheet's Detail row, whose
 * details view must show the track's title and path. Then the Add to playlist sheet, where a
 * playlist is created through a text input dialog, picked, and given the track. Each sheet is
 * looked up by tag or type in the TracksFragment's child fragment manager, or in the sheet's own
 * manager for the input dialog, and each step polls with idle until that fragment or its data
 * appears. The final check asks PlaylistManager whether the track's path is in the new playlist.
 */
package app.music.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.audio.PlaylistManager;
import app.dialogs.AddToPlaylistFragment;
import app.dialogs.AudioDetailsFragment;
import app.dialogs.AudioOptionsFragment;
import app.music.MediaStoreStandIn;
import app.music.ui.MusicFragment;
import app.start.Screens;
import app.start.StartTestRunner;

import cache.ItemRecordC;

import com.music.models.AudioOption;

import com.selsarel.main.ui.activity.MainActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import oneplayer.local.web.video.player.downloader.vault.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/**
 * Music: a track's more button opens its options sheet, whose Detail row shows the track's details and whose Add to
 * playlist sheet adds it to a playlist created there.
 */
@RunWith(StartTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TrackDetailsTest {

    @Test
    public void optionsSheetOpensTrackDetails() throws Exception {
        MediaStoreStandIn.install();
        MediaStoreStandIn.add(1, "Banana", "Tester", "Fruit", "/sdcard/Music/b.mp3");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.getTabActivityDelegate().selectTab(1);
        TracksFragment[] tracks = new TracksFragment[1];
        // The assignment inside the condition keeps the TracksFragment found by the latest poll,
        // and the size check waits until the single added track has loaded.
        idle(() -> findMusic(main.getTabActivityDelegate().getFragmentByTag("Music")) != null
                && (tracks[0] = tracksOf(findMusic(main.getTabActivityDelegate().getFragmentByTag("Music")))) != null
                && tracks[0].adapter != null && tracks[0].adapter.items.size() == 1);
        // The track row sits just past the adapter's headers; iv_more is its more button.
        Screens.tap(row(tracks[0].recyclerView, tracks[0].adapter.getHeaderCount()).findViewById(R.id.iv_more));
        idle(() -> tracks[0].getChildFragmentManager().findFragmentByTag("AudioOptionsBottomSheetFragment") != null);

        AudioOptionsFragment options = (AudioOptionsFragment) tracks[0].getChildFragmentManager().findFragmentByTag("AudioOptionsBottomSheetFragment");
        Screens.save(options.optionsView, "music_track_options_sheet");
        // The sheet's rows follow the order of options, so indexOf gives the Detail row's
        // position, which row scrolls into view before the tap.
        Screens.tap(row(options.optionsView, options.options.indexOf(AudioOption.DETAIL)));
        AudioDetailsFragment[] details = new AudioDetailsFragment[1];
        idle(() -> {
            for (Fragment f : tracks[0].getChildFragmentManager().getFragments()) {
                // Only a details fragment whose view exists is kept, so requireView below does not
                // throw.
                details[0] = f instanceof AudioDetailsFragment && f.getView() != null ? (AudioDetailsFragment) f : details[0];
            }
            return details[0] != null;
        });
        assertEquals("Banana", ((TextView) details[0].requireView().findViewById(R.id.tv_title)).getText().toString());
        assertEquals("/sdcard/Music/b.mp3", ((TextView) details[0].requireView().findViewById(R.id.tv_path)).getText().toString());
        Screens.save(details[0].requireView(), "music_track_details");

        // Add to playlist: the sheet reads its title and "Create new playlist" above the list and Add (PNG); a playlist
        // created there and picked takes the track.
        details[0].dismiss();
        Screens.tap(row(tracks[0].recyclerView, tracks[0].adapter.getHeaderCount()).findViewById(R.id.iv_more));
        AudioOptionsFragment[] again = new AudioOptionsFragment[1];
        // Waits for a new options sheet, not the one shown before, whose view exists before its
        // row is tapped.
        idle(() -> (again[0] = (AudioOptionsFragment) tracks[0].getChildFragmentManager().findFragmentByTag("AudioOptionsBottomSheetFragment")) != null
                && again[0] != options && again[0].optionsView != null);
        Screens.tap(row(again[0].optionsView, again[0].options.indexOf(AudioOption.ADD_TO_PLAYLIST)));
        AddToPlaylistFragment[] sheet = new AddToPlaylistFragment[1];
        idle(() -> (sheet[0] = (AddToPlaylistFragment) tracks[0].getChildFragmentManager().findFragmentByTag("AddToPlaylistBottomSheetFragment")) != null
                && sheet[0].playlistAdapter != null);
        Screens.save(sheet[0].requireView(), "music_add_to_playlist");
        ArrayList<View> words = new ArrayList<>();
        // findViewsWithText appends every view whose text contains the given string, ignoring
        // case; the title search covers the whole sheet and the create search only the button's
        // parent, and words must end with exactly two views, both shown.
        sheet[0].requireView().findViewsWithText(words, main.getString(R.string.mu_add_to_playlist), View.FIND_VIEWS_WITH_TEXT);
        ((View) sheet[0].createPlaylistButton.getParent()).findViewsWithText(words, main.getString(R.string.mu_create_new_playlist), View.FIND_VIEWS_WITH_TEXT);
        assertTrue("title and create entry read", words.size() == 2 && words.get(0).isShown() && words.get(1).isShown());
        assertTrue("Add below the list", sheet[0].addButton.getTop() >= sheet[0].playlistsView.getBottom());
        Screens.tap(sheet[0].createPlaylistButton);
        idle(() -> sheet[0].getChildFragmentManager().findFragmentByTag("TextInputDialogFragment") != null);
        View input = ((Fragment) sheet[0].getChildFragmentManager().findFragmentByTag("TextInputDialogFragment")).requireView();
        ((EditText) input.findViewById(R.id.et_input_text)).setText("Road");
        Screens.tap(input.findViewById(R.id.btn_positive));
        int[] road = {-1};
        idle(() -> {
            // items may still be null while the list loads; each poll records the last index whose
            // title is "Road", and -1 means not found yet.
            for (int i = 0; sheet[0].playlistAdapter.items != null && i < sheet[0].playlistAdapter.items.size(); i++) {
                road[0] = "Road".equals(((ItemRecordC) sheet[0].playlistAdapter.items.get(i)).title) ? i : road[0];
            }
            return road[0] >= 0;
        });
        Screens.tap(row(sheet[0].playlistsView, road[0]));
        Screens.tap(sheet[0].addButton);
        // The wait ends once the playlist holds the path; the assertion repeats the check so that
        // a timeout fails the test.
        idle(() -> PlaylistManager.getInstance(main).containsAudio(main, "/sdcard/Music/b.mp3", "Road"));
        assertTrue("the track is in the playlist", PlaylistManager.getInstance(main).containsAudio(main, "/sdcard/Music/b.mp3", "Road"));
    }

    /** The list's row at the position, scrolled into view. */
    private static View row(RecyclerView list, int position) {
        // A view holder exists only for a laid-out row, so the list is scrolled and the looper
        // drained before the lookup.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Allows up to 50 rounds here, about 5 s of looper time, ending early once done is true.
     */
    private static void idle(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 50 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /**
     * Returns the first TracksFragment among the MusicFragment's direct children, or null before
     * the pager has attached it.
     */
    private static TracksFragment tracksOf(MusicFragment music) {
        for (Fragment f : music.getChildFragmentManager().getFragments()) {
            if (f instanceof TracksFragment) return (TracksFragment) f;
        }
        return null;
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
