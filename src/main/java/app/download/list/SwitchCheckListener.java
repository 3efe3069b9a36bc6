/*
 * Forwards every checked-state change of a settings switch to the listener of the
 * SettingsAdapter.SwitchItem it was built with, passing only the new state.
 */
package app.download.list;

import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;

public final class SwitchCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final SettingsAdapter.SwitchItem presenter;

    public SwitchCheckListener(SettingsAdapter.SwitchItem presenter, SwitchCompat switchCompat) {
        this.presenter = presenter;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        presenter.listener.onChecked(isChecked);
    }
}
