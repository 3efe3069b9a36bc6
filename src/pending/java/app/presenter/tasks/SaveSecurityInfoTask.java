/*
 * Stores the security question answer as JSON with code and answerText under
 * security_question_info, which LoadSecurityInfoTask mode 1 reads back, then clears SafetyEmail to
 * an empty string and posts a bk_2 built from the presenter and 4.
 */
package app.presenter.tasks;

import android.content.Context;

import com.welvelix.common.AppContext;
import app.media.FeedbackAnswer;
import app.media.helper.AnalyticsTracker;
import app.view.callback.SecurityView;
import com.ironsource.bk_2;
import com.selsarel.main.ui.activity.SetSecurityActivity;
import com.selsarel.main.ui.presenter.SetSecurityPresenter;

import org.json.JSONException;
import org.json.JSONObject;

public final class SaveSecurityInfoTask implements Runnable {
    public final SetSecurityPresenter presenter;
    public final SecurityView view;
    public final FeedbackAnswer info;

    public SaveSecurityInfoTask(SetSecurityPresenter presenter, SecurityView view, FeedbackAnswer info) {
        this.presenter = presenter;
        this.view = view;
        this.info = info;
    }

    @Override
    public void run() {
        FeedbackAnswer info = this.info;
        SecurityView view = this.view;

        Context context = view.getContext();
        JSONObject jsInfo = new JSONObject();
        String stringInfo = "";
        try {
            jsInfo.put("code", info.code);
            jsInfo.put("answerText", info.answerText);
            // If put throws, stringInfo keeps its initial "" and that is what gets stored.
            stringInfo = jsInfo.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AnalyticsTracker.PREFS.putString(context, "security_question_info", stringInfo);
        // The view is cast to SetSecurityActivity to serve as the context, so any other
        // SecurityView implementation makes this line throw ClassCastException.
        AnalyticsTracker.PREFS.putString((SetSecurityActivity) view, "SafetyEmail", "");

        AppContext.post(new bk_2(presenter, 4));
    }
}
