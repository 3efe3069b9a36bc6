/*
 * A dialog fragment base that ties a presenter to the fragment lifecycle. The saved presenter id
 * is restored before the view is attached, and the presenter is started and stopped with the
 * fragment. On destroy it is either detached for reuse or destroyed. Unlike the bottom-sheet
 * variant, this class does not check isChangingConfigurations.
 */
package app.mvp;

import android.os.Bundle;

import androidx.annotation.NonNull;

import app.mvp.base.Presenter;
import app.presenter.PresenterFactory;

import app.ui.sheet.BaseDialogFragment;

public abstract class BasePresenterDialog<P extends Presenter> extends BaseDialogFragment implements MvpView {

    public final PresenterHolder<P> presenterHolder;

    public BasePresenterDialog() {
        presenterHolder = new PresenterHolder<>(PresenterFactory.<P>fromClass(getClass()));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        PresenterHolder<P> presenterHolder = this.presenterHolder;
        // Must come before attachView: restoreState throws once a presenter exists, and attachView
        // looks up the earlier presenter by the restored id.
        if (savedInstanceState != null) {
            Bundle savedState = savedInstanceState.getBundle("presenter_state");
            presenterHolder.restoreState(savedState);
        }

        presenterHolder.attachView(this);
    }

    @Override
    public final void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Calling saveState creates the presenter if it does not exist yet, so an id is always
        // saved.
        outState.putBundle("presenter_state", presenterHolder.saveState());
    }

    @Override
    public void onStart() {
        super.onStart();
        // The presenter stays null when no factory was found, so it is checked first.
        P presenter = presenterHolder.presenter;
        if (presenter != null) {
            presenter.start();
        }
    }

    @Override
    public final void onStop() {
        P presenter = presenterHolder.presenter;
        if (presenter != null) {
            presenter.stop();
        }
        super.onStop();
    }

    @Override
    public final void onDestroy() {
        // Removal or a finishing activity destroys the presenter; otherwise it is only detached,
        // keeping it alive across configuration changes.
        presenterHolder.destroyPresenter(isRemoving()
                || (getActivity() != null && getActivity().isFinishing()));
        super.onDestroy();
    }

}
