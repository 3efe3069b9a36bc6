package com.selsarel.main.ui.presenter;

import contract.SettingPresenterContract;

import app.logging.Logger2;

import app.mvp.base.BasePresenter;

public class SettingPresenter extends BasePresenter<Object> implements SettingPresenterContract {

	static {
		// Only creates a logger for this class. The returned instance is not stored.
		Logger2.forClass(SettingPresenter.class);
	}

}
