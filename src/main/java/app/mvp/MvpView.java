package app.mvp;

/**
 * Marker for every view that a presenter attaches to; see {@link app.mvp.base.Presenter#attachView(MvpView)}.
 */
public interface MvpView {
}
