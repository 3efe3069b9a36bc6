/*
 * A settings presenter with no behaviour beyond BasePresenter, whose static block only calls
 * Logger2.forClass for the class.
 */
package com.selsarel.main.ui.presenter;

import contract.SettingPresenterContract;

import app.logging.Logger2;

import app.mvp.MvpView;
import app.mvp.base.BasePresenter;

public class SettingPresenter extends BasePresenter<MvpView> implements SettingPresenterContract {

	static {
		Logger2.forClass(SettingPresenter.class);
	}

}
