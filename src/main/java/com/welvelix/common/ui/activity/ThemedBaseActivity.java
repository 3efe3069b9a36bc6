package com.welvelix.common.ui.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.welvelix.common.ui.mvp.view.PresentableBaseActivity;

import app.mvp.base.Presenter;
import com.welvelix.common.business.ThThemeManager;

/**
 * The base activity that makes sure the theme config exists for all descendants.
 *
 * @param <P> The type of {@link Presenter} associated to the View.
 */
public abstract class ThemedBaseActivity<P extends Presenter> extends PresentableBaseActivity<P> {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        ThThemeManager.getInstance();
        super.onCreate(savedInstanceState);
    }
}
