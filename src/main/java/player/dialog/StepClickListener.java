/*
 * Nudges a SubtitleSyncDialog's subtitle offset by step times 0.1 per click (step -1 gives -0.1),
 * and ignores clicks while a long-press repeat is running.
 */
package player.dialog;

import android.view.View;

public final class StepClickListener implements View.OnClickListener {

    public final SubtitleSyncDialog owner;

    public final int step;

    public StepClickListener(final SubtitleSyncDialog owner, final int step) {
        this.owner = owner;
        this.step = step;
    }

    @Override
    public void onClick(final View v) {
        if (!owner.isRepeating) {
            owner.adjustOffset(step * 0.1F);
        }
    }

}
