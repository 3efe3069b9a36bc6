/*
 * Applies a sleep timer choice when a duration cell is tapped. It marks the tapped cell as
 * selected, then works on the adapter's timer sheet if one is set. There it clears the
 * end-of-track switch, and then it either cancels the timer and its countdown for -1 or sets a new
 * end time and logs the chosen duration. Finally it restarts the sheet's countdown display.
 */
package app.subtitle.ui;

import android.view.View;

import analytics.EventTracker;


import app.music.ui.MusicAnalytics;
import app.music.ui.PageLogger;

import floatingwindow.TimerSheetView;

public final class TimerClickListener implements View.OnClickListener {

    public final TimerAdapter adapter;

    public final TimerAdapter.TimerViewHolder holder;

    /**
     * The minutes chosen in this cell, or -1 for off, as worked out by TimerAdapter on bind.
     */
    public final int minutes;

    public TimerClickListener(TimerAdapter adapter, TimerAdapter.TimerViewHolder holder, int minutes) {
        this.adapter = adapter;
        this.holder = holder;
        this.minutes = minutes;
    }

    @Override
    public final void onClick(View view) {
        adapter.selectedIndex = holder.getAdapterPosition();
        // All cells are redrawn because the previously selected cell may be anywhere in the list.
        adapter.notifyDataSetChanged();
        PageLogger.logIndexed("==============> TimerAdapter > onBindViewHolder > minutes: ", this.minutes,
                TimerAdapter.log);
        TimerSheetView controller = this.adapter.timerHost;
        if (controller != null) {
            // Turning the sleep switch off is flagged through suppressSwitchEvent first, so its own
            // listener can tell this from a user toggle.
            if (controller.endOfTrackSwitch.isChecked()) {
                controller.suppressSwitchEvent = true;
                controller.endOfTrackSwitch.setChecked(false);
            }

            // The countdown text is made visible up front and is hidden again only on the off
            // branch. It therefore stays visible when no sleepTimerController is set.
            controller.countDownText.setVisibility(View.VISIBLE);
            if (controller.sleepTimerController != null) {
                if (this.minutes == -1) {
                    controller.countDownText.setVisibility(View.GONE);
                    controller.sleepTimerController.cancelSleepTimer();
                    controller.handler.removeCallbacks(controller.countDownTask);
                } else {
                    // The long literals keep the multiplication in long arithmetic. For example,
                    // 15 minutes sets the end time 900000 ms from now.
                    long endTime = System.currentTimeMillis() + this.minutes * 60L * 1000L;
                    controller.sleepTimerController.setSleepTimerDuration(this.minutes);
                    controller.sleepTimerController.setSleepTimerAt(endTime);
                    String label = null;
                    // Only the four known durations produce an analytics label. Any other value is
                    // still applied but is not logged.
                    switch (this.minutes) {
                        case 15:
                            label = "15";
                            break;
                        case 30:
                            label = "30";
                            break;
                        case 45:
                            label = "45";
                            break;
                        case 60:
                            label = "60";
                            break;
                    }

                    if (label != null) {
                        MusicAnalytics.logEvent("result", label, EventTracker.getInstance(),
                                "enable_sleep_timer");
                    }
                }
            }

            // Called for every choice, off included, whenever the sheet is present.
            controller.startCountDown();
        }
    }
}
