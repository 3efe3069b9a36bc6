/*
 * Keeps one MUSearchActivity reference in a final field and does nothing else.
 */
package app.listeners;

import com.music.components.activities.MUSearchActivity;

public final class MUSearchActivityHolder {
    public final MUSearchActivity activity;

    public MUSearchActivityHolder(MUSearchActivity mUSearchActivity) {
        this.activity = mUSearchActivity;
    }
}
