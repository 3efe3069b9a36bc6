/*
 * Pairs a view and presenter for setting recovery details by security question or email.
 * getSecurityInfo takes a SecurityMode constant, and the view has one display method per kind of
 * detail, with one doAfterSaveConfigInfo callback beside the two save methods.
 */
package com.selsarel.main.ui.contract;

import android.content.Context;

import com.selsarel.main.model.SecurityMode;
import com.selsarel.main.model.SecurityQuestionInfo;
import app.mvp.base.Presenter;
import com.welvelix.common.ui.mvp.view.ViewWithPresenter;

public interface SetSecurityContract {
    interface V extends ViewWithPresenter {
        void showSecurityQuestionInfo(SecurityQuestionInfo info);

        void showEmailInfo(String email);

        void doAfterSaveConfigInfo();

        Context getContext();
    }

    interface P extends Presenter {
        void getSecurityInfo(@SecurityMode int mode);

        void saveConfigSecurityEmail(String safeEmail);

        void saveConfigSecurityQuestionInfo(SecurityQuestionInfo info);
    }
}
