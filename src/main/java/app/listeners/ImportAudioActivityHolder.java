/*
 * Keeps one ImportAudioActivity reference in a final field and does nothing else.
 */
package app.listeners;

import com.music.components.activities.ImportAudioActivity;

public final class ImportAudioActivityHolder {
    public final ImportAudioActivity activity;

    public ImportAudioActivityHolder(ImportAudioActivity importAudioActivity) {
        this.activity = importAudioActivity;
    }
}
