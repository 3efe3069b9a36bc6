package app.download.list;

import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

/**
 * A tap on a settings switch keeps the state the switch toggled to when the item's listener allows
 * the change; otherwise the toggle is reverted.
 */
public final class SwitchClickListener implements View.OnClickListener {
    public final SettingsAdapter.SwitchItem item;
    public final SwitchCompat switchButton;

    public SwitchClickListener(SettingsAdapter.SwitchItem item, SwitchCompat switchButton) {
        this.item = item;
        this.switchButton = switchButton;
    }

    @Override
    public void onClick(View view) {
        SettingsAdapter.SwitchListener listener = item.listener;
        if (listener != null && !listener.canChange(switchButton)) {
            switchButton.setChecked(!switchButton.isChecked());
        }
    }
}
