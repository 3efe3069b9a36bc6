package app.mvp.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

import java.util.concurrent.CopyOnWriteArrayList;

import app.mvp.MvpView;

import app.presenter.PresenterDestroyListener;

/**
 * Base implementation of {@link Presenter}. Holds a reference to the view, manages destroy
 * listeners, and delegates to overridable hooks for view-specific behavior.
 */
public class BasePresenter<V extends MvpView> implements Presenter {

  public final CopyOnWriteArrayList<DestroyListener> lifecycleListeners =
      new CopyOnWriteArrayList<>();

  // Handler on the main Looper; its pending callbacks are cleared on detach.
  public final Handler mainHandler = new Handler(Looper.getMainLooper());

  /** View reference; set on attach and cleared on detach. */
  @Nullable
  public V view;

  /**
   * Hook called from {@link #create(Bundle)}.
   */
  public void onCreate() {
  }

  /**
   * Hook called from {@link #destroy()} after the destroy listeners have been notified.
   */
  public void onDestroyed() {
  }

  @Override
  public final void addListener(PresenterDestroyListener listener) {
    lifecycleListeners.add(listener);
  }

  /**
   * Implementers should override {@link #onCreate()} for their initialization steps rather
   * than this method.
   */
  @Override
  public final void create(Bundle saveInstanceState) {
    Thread.currentThread();
    onCreate();
  }

  /**
   * Notifies the destroy listeners. Implementers should override {@link #onDestroyed()} to
   * dispose of their references rather than this method.
   */
  @Override
  public final void destroy() {
    for (DestroyListener lifecycleListener : lifecycleListeners) {
      lifecycleListener.onDestroy();
    }
    onDestroyed();
  }

  /**
   * Stores the view and passes it to {@link #onViewBound(MvpView)}.
   */
  @Override
  public final void attachView(MvpView view) {
    this.view = (V) view;
    onViewBound((V) view);
  }

  /**
   * Hook called when a view is attached.
   */
  public void onViewBound(V view) {
  }

  /**
   * Implementers should override {@link #onDetach()} for their detach steps rather than this
   * method.
   */
  @Override
  public final void detach() {
    onDetach();
    mainHandler.removeCallbacksAndMessages(null);
    view = null;
  }

  /**
   * Hook called from {@link #detach()} before the view reference is cleared.
   */
  public void onDetach() {
  }

  @Override
  public final void start() {
    onStart();
  }

  /**
   * Hook called from {@link #start()}.
   */
  public void onStart() {
  }

  @Override
  public final void stop() {
    onStop();
  }

  /**
   * Hook called from {@link #stop()}.
   */
  public void onStop() {
  }
}
