/*
 * Checks the Music tab against a content provider registered under the "media" authority, which
 * answers with one row pointing at a small file in the app's files dir. Both tests start from
 * startOnMusicTab, which writes that file, registers the provider, opens MainActivity on the
 * second tab and polls until the tracks list is filled. The first test then taps the track, builds
 * the started player, sends it to the background and looks at the tab bar. The second checks that
 * the player's queue grows when a track is added.
 */
package app.music.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.selsarel.main.ui.activity.MainActivity;
import com.welvelix.thvideoplayer.business.audio.AudioBackgroundPlayService;
import com.welvelix.thvideoplayer.ui.activity.ThAudioPlayActivity;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import app.music.fragments.TracksFragment;
import player.audio.AudioPlayerHolder;
import player.audio.AudioPlayerManager;
import app.start.Screens;
import app.start.StartTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;

/**
 * Music tab: lists the audio of the media store, a tap on a track opens the player, and leaving the player
 * keeps the audio going in AudioBackgroundPlayService.
 */
@RunWith(StartTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MusicTabPlayTest {
    /**
     * Set by startOnMusicTab and read by the provider on each query, so it must hold the file
     * before the tracks list loads.
     */
    static File song;

    /** The device's media store holding one track, the file this test writes. */
    public static class MediaStoreStandIn extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Answers only the external audio URI and returns null for any other. The row's columns
         * and its 3000 duration are fixed; only _data follows song.
         */
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            if (!uri.equals(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI)) return null;
            MatrixCursor c = new MatrixCursor(new String[]{"_id", "title", "artist", "album", "_data", "duration", "mime_type"});
            c.addRow(new Object[]{1L, "Test Song", "Tester", "Album", song.getAbsolutePath(), 3000, "audio/mpeg"});
            return c;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void listsMediaStoreTrackAndPlaysItOnTap() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TracksFragment tracks = startOnMusicTab(app);
        MainActivity main = (MainActivity) tracks.requireActivity();
        // The provider's one row gives one item, whose filePath is that row's _data column.
        assertEquals(1, tracks.adapter.items.size());
        assertEquals(song.getAbsolutePath(), tracks.adapter.items.get(0).filePath);

        RecyclerView list = tracks.recyclerView;
        Screens.save(list, "music_tracks");
        Screens.tap(list.findViewHolderForAdapterPosition(1).itemView);
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric records started activities instead of launching them, so the player is built
        // from this intent next.
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals(ThAudioPlayActivity.class.getName(), play.getComponent().getClassName());

        ThAudioPlayActivity player = Robolectric.buildActivity(ThAudioPlayActivity.class, play).setup().get();
        // Leaving the player is checked through the service start recorded on the Application.
        player.exitToBackground();
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(AudioBackgroundPlayService.class.getName(), service.getComponent().getClassName());

        // On another tab while music plays, the Music tab shows its playing animation in place of its icon.
        main.getTabActivityDelegate().selectTab(0);
        // The playing state is set directly, after moving to tab 0 so that the Music tab is not
        // the current one.
        main.setMusicTabPlaying(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        android.widget.FrameLayout playing = main.getTabActivityDelegate().getTabView("Music").getCustomIconContainerView();
        // A positive width shows that the animation view was laid out, not only added.
        assertTrue(playing.getChildAt(0) instanceof com.airbnb.lottie.LottieAnimationView && playing.getChildAt(0).getWidth() > 0);
        Screens.save(main.getTabActivityDelegate().getTabView("Music"), "music_tab_playing");
    }

    /** Add to queue on a track while the player holds a queue appends it to that queue. */
    @Test
    public void addToQueueAppendsToThePlayingQueue() throws Exception {
        TracksFragment tracks = startOnMusicTab(RuntimeEnvironment.getApplication());
        MainActivity main = (MainActivity) tracks.requireActivity();
        Screens.tap(tracks.recyclerView.findViewHolderForAdapterPosition(1).itemView);
        shadowOf(Looper.getMainLooper()).idle();
        Intent play = shadowOf(main).getNextStartedActivity();
        Robolectric.buildActivity(ThAudioPlayActivity.class, play).setup();
        AudioPlayerManager manager = AudioPlayerHolder.getInstance().manager;
        // Opening the player from the tapped track leaves one entry in the queue.
        assertEquals(1, manager.getQueue().size());

        // Calls the option handler directly instead of opening the row's menu; the queue goes from
        // 1 entry to 2.
        tracks.onOptionSelected(1, "ADD_TO_QUEUE");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, manager.getQueue().size());
    }

    /** Starts the app on the Music tab over the stand-in media store's one track, and waits for it to be listed. */
    private static TracksFragment startOnMusicTab(Application app) throws Exception {
        // A three-byte file is enough here, since the provider hands out only its absolute path.
        song = new File(app.getFilesDir(), "song.mp3");
        Files.write(song.toPath(), new byte[]{1, 2, 3});
        Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.getTabActivityDelegate().selectTab(1);
        TracksFragment tracks = null;
        // At most 40 rounds of 100 ms sleep plus 200 ms of looper time, ending early once the
        // adapter has any item. The lookup repeats each round because the fragment may not exist
        // yet.
        for (int i = 0; i < 40 && (tracks == null || tracks.adapter == null || tracks.adapter.items.isEmpty()); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            tracks = findTracks(main.getTabActivityDelegate().getFragmentByTag("Music"));
        }
        // Only a missing fragment fails here. An empty list is left to the callers' size checks.
        assertNotNull(tracks);
        return tracks;
    }

    private static TracksFragment findTracks(Fragment parent) {
        // Goes depth first through child fragments. The parent must be non-null, so the Music
        // tab's fragment has to exist when this is called.
        for (Fragment f : parent.getChildFragmentManager().getFragments()) {
            TracksFragment found = f instanceof TracksFragment ? (TracksFragment) f : findTracks(f);
            if (found != null) return found;
        }
        return null;
    }
}
