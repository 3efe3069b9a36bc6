package callbacks;

import android.view.View;

import com.selsarel.main.ui.activity.VDFeedbackActivity;

import java.io.File;

/**
 * Delete button of a screenshot tile; the tile's file is its tag.
 */
public final class ScreenshotDeleteClickListener implements View.OnClickListener {
    public final VDFeedbackActivity activity;

    public ScreenshotDeleteClickListener(VDFeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Object tag = view.getTag();
        if (tag instanceof File) {
            activity.getPresenter().removeScreenshot((File) tag);
        }
    }
}
