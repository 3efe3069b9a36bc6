/*
 * Forwards each checked change of the timer sheet's end-of-track switch to
 * TimerSheetView.handleSwitchChange, which sets or cancels the end-of-track sleep timer.
 */
package floatingwindow;

import android.widget.CompoundButton;

public final class SwitchCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final TimerSheetView owner;
    public SwitchCheckedListener(TimerSheetView owner) {
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        TimerSheetView.handleSwitchChange(owner, isChecked);
    }
}
