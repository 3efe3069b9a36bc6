/*
 * Passes a fragment result back to the audio list screen. When an add-to-playlist sheet reports
 * success, the activity leaves edit mode. Any other request key or event type is ignored.
 */
package app.listeners;

import android.os.Bundle;

import androidx.fragment.app.FragmentResultListener;

import com.music.components.activities.AudioListActivity;

public final class AddToPlaylistResultListener implements FragmentResultListener {
    public final AudioListActivity activity;

    public AddToPlaylistResultListener(AudioListActivity audioListActivity) {
        this.activity = audioListActivity;
    }

    @Override // androidx.fragment.app.FragmentResultListener
    public final void onFragmentResult(String requestKey, Bundle bundle) {
        // The constant-first equals is safe here because getString returns null when event_type is
        // absent.
        if (requestKey.equals("add_to_playlist") && "add_success".equals(bundle.getString("event_type"))) {
            this.activity.exitEditMode();
        }
    }
}
