/*
 * Keeps one AudioListActivity reference in a final field and does nothing else.
 */
package app.listeners;

import com.music.components.activities.AudioListActivity;

public final class AudioListActivityHolder {
    public final AudioListActivity activity;

    public AudioListActivityHolder(AudioListActivity audioListActivity) {
        this.activity = audioListActivity;
    }
}
