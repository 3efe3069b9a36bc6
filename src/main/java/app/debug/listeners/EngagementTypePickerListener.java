/*
 * Keeps the second picker of the local-engagement dialog in step with the first. When the
 * engagement type changes, it loads that type's sub-item labels and reconfigures the dependent
 * picker with them.
 */
package app.debug.listeners;

import android.widget.NumberPicker;

import app.engagement.notify.EngagementType;
import app.engagement.notify.EngagementCatalog;

import com.selsarel.common.ui.DeveloperActivity;

public final class EngagementTypePickerListener implements NumberPicker.OnValueChangeListener {
    public final NumberPicker picker;
    public final EngagementType[] items;

    public EngagementTypePickerListener(NumberPicker picker, EngagementType[] items) {
        this.picker = picker;
        this.items = items;
    }

    @Override
    public final void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        // newVal indexes items, so the type picker's range must match items; moving to value 1
        // loads the labels for items[1].
        String[] options = EngagementCatalog.getSubitemLabels(this.items[newVal]);
        DeveloperActivity.LocalEngagementNotificationDialog.configurePicker(this.picker, options);
    }
}
