/*
 * Registers two small files as songs through MediaStoreStandIn, opens the main screen's Music tab,
 * and taps the second track to get the intent for the now-playing screen. That screen is built
 * from the intent, and the test then drives its queue, speed sheet and timer sheet. It checks the
 * queue's item count, the playback speed and its label, and the sleep-timer deadline. idle polls
 * with a bounded number of passes, and findTracks walks nested fragments to reach the track list.
 */
package com.welvelix.thvideoplayer.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.music.MediaStoreStandIn;
import app.music.fragments.TracksFragment;
import app.start.Screens;
import app.start.StartTestRunner;

import com.selsarel.main.ui.activity.MainActivity;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;

/**
 * Music: the now-playing screen opened from the Music tab shows its queue, plays at the speed picked in its speed
 * sheet, and keeps the sleep time picked in its timer sheet.
 */
@RunWith(StartTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ThAudioPlayActivityControlsTest {

    @Test
    public void queueSpeedAndSleepTimer() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        // The songs are registered before MainActivity is built, so the Music tab sees both when
        // it first loads.
        MediaStoreStandIn.install();
        for (int i = 1; i <= 2; i++) {
            File song = new File(dir, "song" + i + ".mp3");
            Files.write(song.toPath(), new byte[]{1, 2, 3});
            MediaStoreStandIn.add(i, "Song " + i, "Tester", "Album", song.getAbsolutePath());
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Tab index 1 is expected to hold the fragment tagged "Music", which is looked up just
        // below.
        main.getTabActivityDelegate().selectTab(1);
        // A one-element array lets the lambda keep the fragment it finds, since a lambda cannot
        // assign a local variable.
        TracksFragment[] tracks = new TracksFragment[1];
        idle(() -> (tracks[0] = findTracks(main.getTabActivityDelegate().getFragmentByTag("Music"))) != null
                && tracks[0].adapter != null && tracks[0].adapter.items.size() == 2);
        RecyclerView list = tracks[0].recyclerView;
        // Position 1 is the second song; idling lets the tap's click handler start the player
        // activity.
        Screens.tap(list.findViewHolderForAdapterPosition(1).itemView);
        shadowOf(Looper.getMainLooper()).idle();
        Intent play = shadowOf(main).getNextStartedActivity();
        // Robolectric records the started activity without launching it, so the player is built
        // here from the recorded intent.
        ThAudioPlayActivity player = Robolectric.buildActivity(ThAudioPlayActivity.class, play).setup().get();
        // The player is created asynchronously, so the controls below wait until it exists.
        idle(() -> player.getPlayer() != null);

        Screens.save(player.getPlaySpeedView(), "audio_player");
        Screens.tap(player.getPlayingQueueButton());
        // Both registered songs are expected in the queue.
        assertEquals(2, player.getPlayingQueueView().adapter.getItemCount());

        Screens.save(player.getPlayingQueueView(), "audio_player_queue");
        // Back closes the queue, and the 500 ms idle lets it finish before the speed control is
        // tapped.
        player.getOnBackPressedDispatcher().onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Screens.tap(player.getPlaySpeedView());
        // Speed index 4 is expected to give 1.5x, shown on the control as "1.5X".
        player.getLoadingDialog().scaleView.selectSpeedIndex(4);
        assertEquals(1.5f, player.getPlayer().getPlaybackParameters().speed, 0.001f);
        assertEquals("1.5X", player.getPlaySpeedView().getText().toString());
        player.getLoadingDialog().dismiss();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        // The time is taken before the tap, so a deadline of at least this time plus 30 minutes
        // shows the timer started no earlier than the tap.
        long before = System.currentTimeMillis();
        Screens.tap(player.getTimerView());
        RecyclerView timers = player.getPopupDialog().optionsList;
        // Position 2 of the timer options is expected to set 30 minutes.
        Screens.tap(timers.findViewHolderForAdapterPosition(2).itemView);
        assertTrue(player.getPlaybackManager().getSleepTimerTriggerAtMillis() >= before + 30 * 60_000L);
    }

    /**
     * At most 50 passes of a 50 ms sleep and a 100 ms idle. It returns quietly on timeout, so a
     * condition that never holds fails at a later line instead.
     */
    private static void idle(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 50 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /**
     * Depth-first through each fragment's child fragments; returns the first TracksFragment found,
     * or null.
     */
    private static TracksFragment findTracks(Fragment parent) {
        for (Fragment f : parent.getChildFragmentManager().getFragments()) {
            TracksFragment found = f instanceof TracksFragment ? (TracksFragment) f : findTracks(f);
            if (found != null) return found;
        }
        return null;
    }
}
