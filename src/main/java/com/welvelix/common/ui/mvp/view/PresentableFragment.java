package com.welvelix.common.ui.mvp.view;

import android.os.Bundle;

import androidx.annotation.NonNull;

import app.mvp.MvpView;
import app.mvp.PresenterHolder;
import app.mvp.base.Presenter;
import app.presenter.PresenterFactory;

import com.welvelix.common.ui.fragment.ThinkFragment;

/**
 * Fragment whose presenter is created from the {@link app.presenter.PresenterBinding} of its class.
 */
public abstract class PresentableFragment<P extends Presenter> extends ThinkFragment implements MvpView {
    public final PresenterHolder<P> presenterHolder = new PresenterHolder<>(PresenterFactory.<P>fromClass(getClass()));

    public P getPresenter() {
        return presenterHolder.getPresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restore before attachView: attaching creates the presenter, after which restoreState throws.
        if (savedInstanceState != null) {
            presenterHolder.restoreState(savedInstanceState.getBundle("presenter_state"));
        }
        presenterHolder.attachView(this);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBundle("presenter_state", presenterHolder.saveState());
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

    @Override
    public void onDestroy() {
        // A fragment being removed or whose activity is finishing destroys its presenter; on
        // recreation it stays in the registry.
        presenterHolder.destroyPresenter(isRemoving()
                || (getActivity() != null && getActivity().isFinishing()));
        super.onDestroy();
    }
}
