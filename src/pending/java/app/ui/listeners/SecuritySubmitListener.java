/*
 * Serves as both the title bar submit handler of the security setup screen and a pm.d_2. It casts
 * target to SetSecurityActivity or to pm.u_2, according to which method is called. On submit, it
 * saves either a security question with its answer or an email address through the presenter,
 * chosen by the activity's securityType.
 */
package app.ui.listeners;

import android.view.View;

import analytics.EventTracker;
import app.view.callback.VaultService;
import app.media.FeedbackAnswer;
import app.music.ui.MusicAnalytics;
import app.mvp.PresenterHolder;
import com.google.firebase.remoteconfig.RemoteConfigRegistrar;
import com.selsarel.main.ui.activity.SetSecurityActivity;
import com.welvelix.common.ui.view.TitleBar;

public final class SecuritySubmitListener implements TitleBar.TitleButtonClickListener, pm.d_2 {
    public final Object target;

    public SecuritySubmitListener(Object obj) {
        this.target = obj;
    }

    @Override
    public Object c(pm.v_2 configRequest) {
        // Passes target and the request to RemoteConfigRegistrar.a and returns whatever that call
        // returns.
        return RemoteConfigRegistrar.a((pm.u_2) this.target, configRequest);
    }

    @Override
    public void onTitleButtonClick(View view, TitleBar.TitleButtonInfo titleButton, int buttonIndex) {
        SetSecurityActivity setSecurityActivity = (SetSecurityActivity) this.target;
        PresenterHolder<VaultService> presenterHolder = setSecurityActivity.presenterHolder;
        // Nothing is saved or tracked while inputValid is false.
        if (setSecurityActivity.inputValid) {
            // Type 1 saves the question and type 2 the email; any other type does nothing.
            int i = setSecurityActivity.securityType;
            if (i == 1) {
                MusicAnalytics.trackWithParam("source", "question", EventTracker.getInstance(), "start_enter_security");
                FeedbackAnswer selectedSecurityQuestionInfo = setSecurityActivity.questionView.getSelectedSecurityQuestionInfo();
                // The typed answer is written into the selected question object before that object
                // goes to the presenter.
                selectedSecurityQuestionInfo.answerText = setSecurityActivity.answerInput.getText().toString();
                presenterHolder.getPresenter().saveSecurityQuestion(selectedSecurityQuestionInfo);
                return;
            } else if (i == 2) {
                MusicAnalytics.trackWithParam("source", "email", EventTracker.getInstance(), "start_enter_security");
                presenterHolder.getPresenter().saveSecurityEmail(setSecurityActivity.emailInput.getText().toString());
            }
        }
    }
}
