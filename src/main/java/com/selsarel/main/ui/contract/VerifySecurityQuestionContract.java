/*
 * Pairs a view and presenter for answering a security question. The user's answers go in as a
 * SecurityQuestionInfo, and the outcome carries no payload, only confirmSuccess or confirmFailure.
 */
package com.selsarel.main.ui.contract;

import android.content.Context;

import com.selsarel.main.model.SecurityQuestionInfo;
import app.mvp.base.Presenter;
import com.welvelix.common.ui.mvp.view.ViewWithPresenter;

public interface VerifySecurityQuestionContract {
    interface V extends ViewWithPresenter {
        Context getContext();

        void showSecurityQuestionInfo(SecurityQuestionInfo info);

        void confirmSuccess();

        void confirmFailure();
    }

    interface P extends Presenter {
        void getSecurityQuestionInfo();

        void checkSecurityQuestionInfo(SecurityQuestionInfo checkedInfo);
    }
}
