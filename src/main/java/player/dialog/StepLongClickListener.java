package player.dialog;

import android.view.View;

public final class StepLongClickListener implements View.OnLongClickListener {

    public final SubtitleSyncDialog owner;
    public final int step;

    public StepLongClickListener(final SubtitleSyncDialog owner, final int step) {
        this.owner = owner;
        this.step = step;
    }

    @Override
    public boolean onLongClick(final View v) {
        // Repeat state is set before repeatStep starts. Returning true consumes the long press
        // so no click follows it.
        owner.isRepeating = true;
        owner.repeatDirection = step;
        owner.repeatStep();
        return true;
    }

}
