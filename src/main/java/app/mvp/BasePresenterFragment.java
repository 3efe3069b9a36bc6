/*
 * A fragment base that owns a presenter through PresenterHolder. onCreate restores the saved
 * presenter id before attaching this fragment as the view. onSaveInstanceState stores the holder
 * state under "presenter_state". onStart and onStop drive the presenter's start and stop, and
 * onDestroy detaches it or ends it for good.
 */
package app.mvp;

import android.os.Bundle;

import androidx.annotation.NonNull;

import app.mvp.base.Presenter;
import app.presenter.PresenterFactory;
import com.welvelix.common.ui.fragment.ThinkFragment;

public abstract class BasePresenterFragment<P extends Presenter> extends ThinkFragment implements MvpView {

    public final PresenterHolder<P> presenterHolder;

    public BasePresenterFragment() {
        presenterHolder = new PresenterHolder<>(PresenterFactory.<P>fromClass(getClass()));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        PresenterHolder<P> presenterHolder = this.presenterHolder;
        // Must come before attachView: restoreState throws once a presenter exists, and attachView
        // reuses the stored presenter through the restored id.
        if (savedInstanceState != null) {
            Bundle savedState = savedInstanceState.getBundle("presenter_state");
            presenterHolder.restoreState(savedState);
        }

        presenterHolder.attachView(this);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // saveState creates the presenter first if it is missing, so the saved bundle always
        // carries an id once a factory exists.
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
        // Null when the holder has no factory; the presenter stops before super.onStop.
        P presenter = presenterHolder.presenter;
        if (presenter != null) {
            presenter.stop();
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Destroyed only if the fragment is being removed or its activity is finishing; a
        // detached presenter stays in PresenterStorage.
        presenterHolder.destroyPresenter(isRemoving()
                || (getActivity() != null && getActivity().isFinishing()));
        super.onDestroy();
    }

}
