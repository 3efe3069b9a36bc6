/*
 * Click handler that asks the SwitchItem's listener whether the switch may change. When canChange
 * returns false, it flips the SwitchCompat's checked state.
 */
package app.download.list;

import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

public final class SwitchToggleListener implements View.OnClickListener {
    public final SettingsAdapter.SwitchItem holder;
    public final SwitchCompat switchView;

    public SwitchToggleListener(SettingsAdapter.SwitchItem switchItem, SwitchCompat switchCompat) {
        this.holder = switchItem;
        this.switchView = switchCompat;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        SwitchCompat switchCompat = this.switchView;
        // When canChange returns true, the checked state is left exactly as it is.
        if (this.holder.listener.canChange(switchCompat)) {
            return;
        }
        switchCompat.setChecked(!switchCompat.isChecked());
    }
}
