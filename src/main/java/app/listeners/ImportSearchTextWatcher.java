/*
 * Reacts to each edit of the import screen's search field. It shows the clear button only when
 * there is text and records the text as the activity's placeholderKey. It then asks the presenter
 * to filter the adapter's current items by the new text.
 */
package app.listeners;

import android.view.View;

import android.text.Editable;
import android.text.TextWatcher;

import com.music.components.activities.ImportAudioActivity;

import com.music.presenters.ImportAudioPresenter;

public final class ImportSearchTextWatcher implements TextWatcher {
    public final ImportAudioActivity activity;

    public ImportSearchTextWatcher(ImportAudioActivity importAudioActivity) {
        this.activity = importAudioActivity;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        if (charSequence.length() == 0) {
            this.activity.clearButton.setVisibility(View.GONE);
        } else {
            this.activity.clearButton.setVisibility(View.VISIBLE);
        }
        ImportAudioActivity importAudioActivity = this.activity;
        importAudioActivity.placeholderKey = charSequence.toString();
        ImportAudioActivity importAudioActivity2 = this.activity;
        // An empty query is replaced by a placeholder string
        if (importAudioActivity2.placeholderKey.isEmpty()) {
            // This keeps placeholderKey from ever staying empty: an empty query stores this fixed
            // non-empty string instead.
            importAudioActivity2.placeholderKey = "sdkfjsfhhsdfh";
        }
        ((ImportAudioPresenter) this.activity.presenterHolder.getPresenter()).filterAudios(charSequence.toString(), this.activity.adapter.items);
    }
}
