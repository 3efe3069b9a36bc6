package com.selsarel.main.ui.presenter;

import com.applovin.impl.mediation.z_2;
import com.ironsource.uj_2;

import java.util.List;

import contract.SelectFoldersPresenterContract;
import contract.SelectFoldersView;

import com.welvelix.common.ThreadPoolExecutors;

import app.mvp.base.BasePresenter;

/**
 * Presenter for choosing folders. Both actions need an attached view with a non-null context;
 * otherwise they are skipped.
 */
public class SelectFoldersPresenter extends BasePresenter<SelectFoldersView> implements SelectFoldersPresenterContract {
    @Override
    public final void loadFolders() {
        SelectFoldersView v = (SelectFoldersView) this.view;
        if (!(v == null || v.getContext() == null)) {
            ThreadPoolExecutors.NORMAL_PRIORITY.execute(new uj_2(1, this, v));
        }
    }

    @Override
    public final void saveFolders(String vaultDirectory, List updatePlan) {
        SelectFoldersView v = (SelectFoldersView) this.view;
        if (!(v == null || v.getContext() == null)) {
            // The directory and updatePlan are passed to the task as given, without checks here.
            ThreadPoolExecutors.NORMAL_PRIORITY.execute(new z_2(this, v, vaultDirectory, updatePlan, 1));
        }
    }
}
