package listeners;

import android.view.View;

import com.selsarel.main.ui.activity.VDFeedbackActivity;

/**
 * Click beside the contact field: offers the Google accounts of the device as contact.
 */
public final class FeedbackAreaClickListener implements View.OnClickListener {
    public final VDFeedbackActivity activity;

    public FeedbackAreaClickListener(VDFeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.chooseGoogleAccount();
    }
}
