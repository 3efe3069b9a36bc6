/*
 * Handles a tap in the security question popup list: the answer at the tapped position is shown as
 * the question text, and its code and the position become the view's current selection.
 */
package app.ui.helpers;

import android.view.View;
import android.widget.AdapterView;

import app.media.FeedbackAnswer;

import com.selsarel.main.ui.view.SecurityQuestionView;

public final class SecurityQuestionItemClickListener implements AdapterView.OnItemClickListener {
    public final SecurityQuestionView questionView;

    public SecurityQuestionItemClickListener(SecurityQuestionView view) {
        questionView = view;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final SecurityQuestionView target = questionView;
        FeedbackAnswer answ = target.mQuestions.get(position);
        // A null entry leaves the selection unchanged, but the popup still closes.
        if (answ != null) {
            target.mQuestionTextView.setText(answ.key);
            target.mDefaultQuestionCode = answ.code;
            target.mSelectedIndex = position;
        }
        target.mPopupWindow.dismiss();
    }
}
