/*
 * Ties an activity's lifecycle to a presenter kept in a PresenterHolder. The holder is built when
 * the instance is created, from a factory keyed on the runtime subclass. onCreate restores any
 * saved presenter state and attaches this view, onStart and onStop start and stop the presenter,
 * onSaveInstanceState stores its state, and onDestroy hands the presenter back to the holder.
 */
package com.welvelix.common.ui.mvp.view;

import android.os.Bundle;

import androidx.annotation.NonNull;

import app.mvp.MvpView;
import app.mvp.PresenterHolder;
import app.mvp.base.Presenter;
import app.presenter.PresenterFactory;

import com.welvelix.common.ui.activity.WithProgressDialogActivity;

public abstract class PresentableBaseActivity<P extends Presenter> extends WithProgressDialogActivity implements MvpView {
    public final PresenterHolder<P> presenterHolder = new PresenterHolder<>(
        PresenterFactory.<P>fromClass(
                getClass()
        )
    );

    public P getPresenter() {
        return presenterHolder.getPresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        PresenterHolder<P> presenterHolder = this.presenterHolder;
        if (savedInstanceState != null) {
            // Only a recreated activity has a saved bundle, and the key must match the one written
            // in onSaveInstanceState.
            presenterHolder.restoreState(savedInstanceState.getBundle("presenter_state"));
        }
        presenterHolder.attachView(this);
    }

    @Override
    public void onDestroy() {
        // isFinishing() tells the holder whether this destroy ends the activity for good.
        presenterHolder.destroyPresenter(isFinishing());
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        Bundle presenterState = presenterHolder.saveState();
        outState.putBundle("presenter_state", presenterState);
    }

    @Override
    public void onStart() {
        super.onStart();
        P presenter = presenterHolder.presenter;
        if (presenter != null) {
            presenter.start();
        }
    }

    @Override
    public void onStop() {
        P presenter = presenterHolder.presenter;
        if (presenter != null) {
            presenter.stop();
        }
        super.onStop();
    }
}
