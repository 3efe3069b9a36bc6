/*
 * Routes a view click by kind to one of two actions: kind 0 forwards to a LongClickBar's callback,
 * and any other kind opens the feedback screen from a CrashFeedbackDialog. The target is stored
 * untyped and cast inside onClick, so the kind chosen at construction must match the target's real
 * type or the cast throws ClassCastException.
 */
package app.ui.click;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.music.view.LongClickBar;
import com.welvelix.feedback.model.FeedbackParam;
import com.selsarel.main.ui.activity.VDFeedbackActivity;

import app.dialog.CrashFeedbackDialog;

public final class FeedbackClickListener implements View.OnClickListener {
    // Selects which action onClick() performs on target.
    public final int kind;
    public final Object target;

    public FeedbackClickListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                // The bar's "more" button.
                LongClickBar longClickBar = (LongClickBar) this.target;
                LongClickBar.Callback callback = longClickBar.callback;
                // A bar with no registered callback ignores the tap.
                if (callback != null) {
                    callback.onMore();
                    return;
                }
                return;
            default:
                // Every kind other than 0 lands here. The feedback activity gets a FeedbackParam
                // under the extra "param" with topic "Crash". The dialog is not dismissed by this
                // click.
                Activity activity = ((CrashFeedbackDialog) this.target).requireActivity();
                FeedbackParam feedbackParam = new FeedbackParam();
                feedbackParam.topicId = "Crash";
                Intent intent = new Intent(activity, VDFeedbackActivity.class);
                intent.putExtra("param", feedbackParam);
                activity.startActivity(intent);
                return;
        }
    }
}
