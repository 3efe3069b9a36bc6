/*
 * A bottom-sheet dialog fragment that binds a presenter to its lifecycle through PresenterHolder.
 * Saved state is restored before the view is attached, and the holder's state is written under
 * "presenter_state". Start and stop are forwarded to the presenter. On destroy it is either
 * detached for reuse or destroyed.
 */
package app.mvp;

import android.os.Bundle;

import androidx.annotation.NonNull;

import app.mvp.base.Presenter;
import app.presenter.PresenterFactory;
import com.welvelix.common.ui.dialog.ThinkBottomSheetDialogFragment;

public abstract class BasePresenterActivity<P extends Presenter> extends ThinkBottomSheetDialogFragment implements MvpView {

    public final PresenterHolder<P> presenterHolder;

    public BasePresenterActivity() {
        // getClass() is the concrete subclass, so the factory is resolved for that subclass.
        this.presenterHolder = new PresenterHolder<>(PresenterFactory.<P>fromClass(getClass()));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        PresenterHolder<P> presenterHolder = this.presenterHolder;
        if (savedInstanceState != null) {
            Bundle savedState = savedInstanceState.getBundle("presenter_state");
            // Must come before attachView: restoreState throws once a presenter exists, and
            // attachView uses the restored id to find the earlier presenter.
            presenterHolder.restoreState(savedState);
        }

        presenterHolder.attachView(this);
    }

    @Override
    public final void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBundle("presenter_state", presenterHolder.saveState());
    }

    @Override
    public void onStart() {
        super.onStart();
        // The presenter can be null when the factory is null, so it is checked before each call.
        P presenter = presenterHolder.presenter;
        if (presenter != null) {
            presenter.start();
        }
    }

    @Override
    public final void onStop() {
        // The presenter is stopped before the fragment's own onStop runs.
        P presenter = presenterHolder.presenter;
        if (presenter != null) {
            presenter.stop();
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // The presenter is destroyed only when the fragment is being removed or its host is finishing;
        // otherwise it is just detached and kept in storage for re-creation.
        presenterHolder.destroyPresenter(isRemoving() || (getActivity() != null
                && getActivity().isFinishing() && !getActivity().isChangingConfigurations()));
        super.onDestroy();
    }

}
