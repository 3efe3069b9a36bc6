/*
 * Reads and writes player settings in the shared-preferences file "th_video_player_config",
 * translating between stored ints or strings and the player's enum types. Readers fall back to a
 * default when a value is missing or unknown, and setters replace null with a default before
 * storing.
 */
package app.player.config;

import android.content.Context;

import app.prefs.SharedPreferencesHelper;

import com.welvelix.thvideoplayer.model.PlaySpeed;
import com.welvelix.thvideoplayer.model.VideoPlayRepeatMode;

import player.audio.PlayQueue;

public final class EqualizerSettings {
    public static final SharedPreferencesHelper prefs = new SharedPreferencesHelper("th_video_player_config");

    /**
     * -1 maps to Disable, 1 to RepeatSingle, 2 to RANDOM and 3 to InOrder; any other value,
     * including the default 0 used when nothing is stored, gives RepeatList.
     */
    public static VideoPlayRepeatMode getRepeatMode(Context context) {
        int storedMode = prefs.getInt(context, 0, "video_play_repeat_mode");
        return  storedMode != -1 ? storedMode != 1 ? storedMode != 2 ? storedMode != 3 ? VideoPlayRepeatMode.RepeatList : VideoPlayRepeatMode.InOrder : VideoPlayRepeatMode.RANDOM : VideoPlayRepeatMode.RepeatSingle : VideoPlayRepeatMode.Disable;
    }

    public static boolean isEqualizerEnabled(Context context) {
        return prefs.getBoolean(context, "equalizer_enabled", false);
    }

    public static PlaySpeed getPlaySpeed(Context context) {
        SharedPreferencesHelper preferences =  prefs;
        // A stored float speed is converted to the int form under the same key.
        try {
            // The -1.0f default fails the range check, so a missing key goes on to the int path; a
            // stored 1.5f passes, becomes PlaySpeed.fromValue(1.5f), and that speed is returned.
            float currentSpeed = preferences.getFloat(context, "play_speed", -1.0f);
            if (currentSpeed > 0.0f && currentSpeed <= 4.0f) {
                PlaySpeed speed = PlaySpeed.fromValue(currentSpeed);
                preferences.putInt(context, speed.getId(), "play_speed");
                return speed;
            }
        } catch (Exception ignored) {}
        // The stored id is matched against each PlaySpeed's getId(); 2 is the default when the key
        // is absent, and an id that no constant has yields SPEED_1X.
        int speedValue = preferences.getInt(context, 2, "play_speed");
        PlaySpeed[] speeds = PlaySpeed.values();
        for (PlaySpeed speed : speeds) {
            if (speed.getId() == speedValue) {
                return speed;
            }
        }
        return PlaySpeed.SPEED_1X;
    }

    public static void setAudioPlaySpeed(Context context, PlaySpeed playSpeed) {
        if (playSpeed == null) playSpeed = PlaySpeed.SPEED_1X;
        // Written under "audio_play_speed", a different key from the one getPlaySpeed reads.
        prefs.putInt(context, playSpeed.getId(), "audio_play_speed");
    }

    public static void setAudioPlayMode(Context context, PlayQueue.RepeatMode repeatMode) {
        if (repeatMode == null) {
            repeatMode = PlayQueue.RepeatMode.REPEAT_ALL;
        }
        // Stored by enum constant name, so renaming a RepeatMode constant changes what is saved
        // and looked up.
        prefs.putString(context, "audio_play_mode", repeatMode.name());
    }
}
