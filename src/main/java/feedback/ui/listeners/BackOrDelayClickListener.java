/*
 * Click listener whose type 0 treats the target as the feedback ImageAdapter and asks its outer
 * activity to pick an image. Any other type does nothing on click.
 */
package feedback.ui.listeners;

import android.view.View;

import com.welvelix.feedback.ui.activity.AdvancedFeedbackActivity;


public final class BackOrDelayClickListener implements View.OnClickListener {
    public final Object target;
    public final int type;

    public BackOrDelayClickListener(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (type) {
            case 0:
                ((AdvancedFeedbackActivity.ImageAdapter) target).outer.pickImage();
                return;
            default:
                // The video bottom bar's half merged in here (other types) is created nowhere:
                // dropped.
                return;
        }
    }
}
