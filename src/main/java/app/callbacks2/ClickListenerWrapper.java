/*
 * Only type 2 acts; any other type ignores the click. For type 2 the listener builds a new
 * ListView of the question keys and wraps it in a focusable PopupWindow. It stores the popup on
 * the question view and shows it below that view, and item clicks go to
 * SecurityQuestionItemClickListener.
 */
package app.callbacks2;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import app.media.FeedbackAnswer;
import app.ui.helpers.SecurityQuestionDismissListener;
import app.ui.helpers.SecurityQuestionItemClickListener;

import com.selsarel.main.ui.view.SecurityQuestionView;

import java.util.ArrayList;

import oneplayer.local.web.video.player.downloader.vault.R;

/**
 * Click listener whose action is picked by type. Type 2: target is a SecurityQuestionView, and the
 * click drops down the list of its questions under it; picking one selects it.
 */
public final class ClickListenerWrapper implements View.OnClickListener {
    public final int type;
    public final Object target;
    /**
     * Used to build the list and its adapter, instead of the clicked view's context.
     */
    public final Context context;

    public ClickListenerWrapper(int type, Object target, Context context) {
        this.type = type;
        this.target = target;
        this.context = context;
    }

    @Override
    public final void onClick(View view) {
        if (type == 2) {
            SecurityQuestionView questionView = (SecurityQuestionView) target;
            ArrayList<String> texts = new ArrayList<>();
            // The list follows the order of mQuestions, so a row's position is its index there.
            for (FeedbackAnswer question : questionView.mQuestions) {
                texts.add(question.key);
            }
            ListView listView = new ListView(context);
            listView.setAdapter(new ArrayAdapter<>(context, R.layout.list_item_custom_security_question, texts));
            listView.setOnItemClickListener(new SecurityQuestionItemClickListener(questionView));

            // The width follows the question view's mWidth when it is positive, otherwise the
            // list's own width; the last argument makes the popup focusable so it takes back
            // presses.
            PopupWindow popupWindow = new PopupWindow(listView, questionView.mWidth > 0 ? questionView.mWidth : ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
            // Together with the background drawable, this lets a touch outside the popup dismiss
            // it.
            popupWindow.setOutsideTouchable(true);
            popupWindow.setOnDismissListener(new SecurityQuestionDismissListener());
            // Each click makes a new popup and replaces the reference stored on the view.
            questionView.mPopupWindow = popupWindow;
            popupWindow.showAsDropDown(questionView);
        }
    }
}
