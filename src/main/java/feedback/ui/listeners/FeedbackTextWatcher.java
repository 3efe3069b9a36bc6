/*
 * Text watcher that asks the advanced feedback activity to recompute its submit state after every
 * edit. The before and during callbacks are empty, so the check only ever sees the finished text.
 */
package feedback.ui.listeners;

import android.text.Editable;
import android.text.TextWatcher;

import com.welvelix.feedback.ui.activity.AdvancedFeedbackActivity;

public final class FeedbackTextWatcher implements TextWatcher {
    public final AdvancedFeedbackActivity activity;

    public FeedbackTextWatcher(AdvancedFeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        AdvancedFeedbackActivity.refreshSubmitState(activity);
    }
}
