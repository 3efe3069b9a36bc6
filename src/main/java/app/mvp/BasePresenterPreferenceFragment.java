/*
 * A preference-screen fragment base built on ThinkFragment that wires a presenter into its
 * lifecycle through PresenterHolder. It restores the saved presenter id, then attaches itself as
 * the view. It saves the holder state under "presenter_state" and forwards start and stop. On
 * destroy it detaches the presenter, and destroys it only on removal or when the activity is
 * finishing.
 */
package app.mvp;

import android.os.Bundle;

import androidx.annotation.NonNull;

import app.mvp.base.Presenter;
import app.presenter.PresenterFactory;
import com.welvelix.common.ui.fragment.ThinkFragment;

public abstract class BasePresenterPreferenceFragment<P extends Presenter> extends ThinkFragment implements MvpView {

    public final PresenterHolder<P> presenterHolder;

    public BasePresenterPreferenceFragment() {
        this.presenterHolder = new PresenterHolder<>(PresenterFactory.<P>fromClass(getClass()));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        PresenterHolder<P> presenterHolder = this.presenterHolder;
        // Must run before attachView: restoreState throws if a presenter already exists, and
        // attachView needs the restored id to reuse the earlier instance.
        if (savedInstanceState != null) {
            Bundle savedState = savedInstanceState.getBundle("presenter_state");
            presenterHolder.restoreState(savedState);
        }

        presenterHolder.attachView(this);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        // saveState creates the presenter if it is missing, then writes its registry id.
        outState.putBundle("presenter_state", presenterHolder.saveState());
    }

    @Override
    public void onStart() {
        super.onStart();
        // Null when no factory exists, so the presenter is checked before start and again before
        // stop.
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
        // The presenter is kept across recreation and destroyed on final removal or when the
        // activity is finishing.
        presenterHolder.destroyPresenter(isRemoving()
                || (getActivity() != null && getActivity().isFinishing()));
        super.onDestroy();
    }

}
