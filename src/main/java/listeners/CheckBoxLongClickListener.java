package listeners;

import android.view.View;

import com.selsarel.main.ui.activity.VDFeedbackActivity;

import app.logging.Logger2;

/**
 * Long press on the "upload logs" box: turns on verbose logging (level 2) so the logs sent with
 * the next feedback hold the details; the box then shows its verbose label and is checked.
 */
public final class CheckBoxLongClickListener implements View.OnLongClickListener {
    public final VDFeedbackActivity activity;

    public CheckBoxLongClickListener(VDFeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View view) {
        Logger2.setLevel(2);
        activity.checkBox.setText(2131953351);
        activity.checkBox.setChecked(true);
        return true;
    }
}
