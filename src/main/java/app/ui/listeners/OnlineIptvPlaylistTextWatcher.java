/*
 * Re-runs the online IPTV playlist screen's input check on every text change in the field it
 * watches. Only onTextChanged does any work; the before and after hooks are empty.
 */
package app.ui.listeners;

import android.text.Editable;
import android.text.TextWatcher;

import com.selsarel.main.ui.activity.OnlineIptvPlaylistActivity;
import app.logging.Logger2;

public final class OnlineIptvPlaylistTextWatcher implements TextWatcher {

    public final OnlineIptvPlaylistActivity activity;

    public OnlineIptvPlaylistTextWatcher(OnlineIptvPlaylistActivity onlineIptvPlaylistActivity) {
        this.activity = onlineIptvPlaylistActivity;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        Logger2 logger = OnlineIptvPlaylistActivity.LOG;
        // Validation runs on each edit, including deletions and pastes, so the check always sees
        // the latest text.
        this.activity.validateInput();
    }
}
