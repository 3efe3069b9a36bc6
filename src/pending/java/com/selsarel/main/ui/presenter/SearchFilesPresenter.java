package com.selsarel.main.ui.presenter;

import app.view.callback.HostView;
import contract.SearchFilesPresenterContract;
import contract.SearchFilesView;

import com.welvelix.common.ThreadPoolExecutors;

import com.welvelix.thcommon_newsui.manager.BackgroundWorkTask;

import com.vungle.ads.internal.downloader.a_2;

public class SearchFilesPresenter extends BaseLocalBottomMenuPresenter<SearchFilesView> implements SearchFilesPresenterContract {
	/**
	 * Always 0, assigned once in the static initializer.
	 */
	public static final int defaultMode;

	static {
		defaultMode = 0;
	}

	@Override
	public final void searchFiles(String searchKey) {
		HostView v = (SearchFilesView) view;
		// Needs both an attached view and a context. Otherwise the search is skipped without
		// notice.
		if (!(v == null || v.getContext() == null)) {
			ThreadPoolExecutors.NORMAL_PRIORITY.execute(new BackgroundWorkTask(this, v, searchKey, 1));
		}
	}

	@Override
	public final void filterFiles(String searchKey) {
		HostView v = (SearchFilesView) view;
		// Same guard as searchFiles: no view or no context means no filtering.
		if (!(v == null || v.getContext() == null)) {
			ThreadPoolExecutors.NORMAL_PRIORITY.execute(new a_2(this, v, searchKey, 1));
		}
	}
}
