/*
 * Checks the player's equalizer under Robolectric. Each test first registers an equalizer effect
 * and a preset-reverb effect with ShadowAudioEffect so the app can create them. It then opens a
 * short WAV clip from the Video tab and waits for media3 to play it. The first test works through
 * the sheet opened from the More menu and checks both the EqualizerManager singleton's fields and
 * the AudioEffect objects it holds. The second test clears the singleton and seeds the player's
 * preferences to see what a fresh start restores.
 */
package com.selsarel.main.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.audiofx.AudioEffect;
import android.view.View;
import android.widget.PopupWindow;

import java.io.File;

import app.player.fullscreen.FullScreenVideoWidgetController;
import app.player.fullscreen.LocalVideoPlayer;
import app.start.Screens;
import app.start.StartTestRunner;
import audio.EqualizerManager;
import com.welvelix.thvideoplayer.model.EqualizerPreset;
import com.welvelix.thvideoplayer.model.ReverbMode;
import com.welvelix.thvideoplayer.model.ToolActionType;
import floatingwindow.IptvMenuDialog;
import oneplayer.local.web.video.player.downloader.vault.R;
import videoplayer.VideoPlayerController;
import videoplayer.ui.VideoViewFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAudioEffect;


/**
 * The player's equalizer sheet: its switch turns the equalizer on for the playing media's audio session, a preset tab
 * applies that preset, and the reverb popup sets the reverb.
 */
@RunWith(StartTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoPlayerEqualizerTest {
    @Test
    public void equalizerSheetAppliesPresetAndReverb() throws Exception {
        // the device's audio effects
        ShadowAudioEffect.addEffect(new AudioEffect.Descriptor(AudioEffect.EFFECT_TYPE_EQUALIZER.toString(),
                "0bed4300-ddd6-11db-8f34-0002a5d5c51b", AudioEffect.EFFECT_INSERT, "Equalizer", "AOSP"));
        ShadowAudioEffect.addEffect(new AudioEffect.Descriptor(AudioEffect.EFFECT_TYPE_PRESET_REVERB.toString(),
                "172cdf00-a3bc-11df-a72f-0002a5d5c51b", AudioEffect.EFFECT_AUXILIARY, "Preset Reverb", "AOSP"));
        VideoViewFragment<?> page = LocalVideoPlayerActivityTest.openFromVideoTab(
                VideoPlayerControlsTest.writeWav(new File(RuntimeEnvironment.getApplication().getFilesDir(), "clip.wav"), 4));
        VideoPlayerController controller = page.playManager.controller;
        LocalVideoPlayer engine = VideoPlayerControlsTest.waitForEngine(controller);
        VideoPlayerControlsTest.waitForPlaying(engine);
        EqualizerManager equalizer = EqualizerManager.getInstance(RuntimeEnvironment.getApplication());
        assertNotNull("the equalizer follows the prepared media's audio session", equalizer.equalizer);
        FullScreenVideoWidgetController widget = page.widgetController;

        // Opens the equalizer sheet through the title bar's More menu; the sheet is then taken
        // from the widget's infoSheet field.
        VideoPlayerControlsTest.tapMoreEntry(widget, ToolActionType.EQUALIZER);
        IptvMenuDialog sheet = widget.infoSheet;
        Screens.tap(sheet.equalizerSwitch);
        // Both the manager's flag and the AudioEffect it holds must be on after the switch tap.
        assertTrue(equalizer.enabled);
        assertTrue(equalizer.equalizer.getEnabled());

        // Tab index 9 is the Rock preset, as the assertion below requires; the strip is scrolled
        // to that tab's left edge so the tab is in view before the tap.
        View rock = sheet.presetTabs.getTabAt(9).view;
        sheet.presetTabs.scrollTo(rock.getLeft(), 0); // the tab strip swiped to the tab
        Screens.tap(rock);
        assertEquals(EqualizerPreset.ROCK, equalizer.currentPreset);

        Screens.save(rock, "equalizer_sheet");
        Screens.tap(sheet.reverbModeText);
        // The reverb choices appear in a PopupWindow, which the shadow application records, so the
        // latest one is the list just opened.
        PopupWindow reverbs = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        Screens.save(reverbs.getContentView(), "reverb_popup");
        Screens.tap(reverbs.getContentView().findViewById(R.id.tv_large_room));
        // Choosing Large room sets the manager's mode and enables its reverb effect.
        assertEquals(ReverbMode.LARGE_ROOM, equalizer.reverbPreset);
        assertTrue(equalizer.reverb.getEnabled());
    }

    @Test
    public void savedReverbOutlivesTheRestoredPreset() throws Exception {
        ShadowAudioEffect.addEffect(new AudioEffect.Descriptor(AudioEffect.EFFECT_TYPE_EQUALIZER.toString(),
                "0bed4300-ddd6-11db-8f34-0002a5d5c51b", AudioEffect.EFFECT_INSERT, "Equalizer", "AOSP"));
        ShadowAudioEffect.addEffect(new AudioEffect.Descriptor(AudioEffect.EFFECT_TYPE_PRESET_REVERB.toString(),
                "172cdf00-a3bc-11df-a72f-0002a5d5c51b", AudioEffect.EFFECT_AUXILIARY, "Preset Reverb", "AOSP"));
        // Clearing the static instance makes getInstance build a new manager from the saved
        // preferences.
        EqualizerManager.instance = null; // a new start of the app
        // an earlier run chose Large room with the Normal preset (its bands all zero, so none are saved)
        SharedPreferences config = RuntimeEnvironment.getApplication()
                .getSharedPreferences("th_video_player_config", Context.MODE_PRIVATE);
        // commit writes synchronously, so both values are in place before the player opens.
        config.edit().putString("equalizer_preset", "NORMAL").putString("reverb_mode", "LARGE_ROOM").commit();
        VideoViewFragment<?> page = LocalVideoPlayerActivityTest.openFromVideoTab(
                VideoPlayerControlsTest.writeWav(new File(RuntimeEnvironment.getApplication().getFilesDir(), "clip.wav"), 4));
        VideoPlayerControlsTest.waitForPlaying(VideoPlayerControlsTest.waitForEngine(page.playManager.controller));

        EqualizerManager equalizer = EqualizerManager.getInstance(RuntimeEnvironment.getApplication());
        assertEquals(ReverbMode.LARGE_ROOM, equalizer.reverbPreset);
        // The stored reverb must still read LARGE_ROOM, showing that restoring the Normal preset
        // did not write over it.
        assertEquals("LARGE_ROOM", config.getString("reverb_mode", null));
    }
}
