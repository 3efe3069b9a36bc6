/*
 * Lifecycle contract for presenters: create and destroy, attaching and detaching a view, start and
 * stop, and registering listeners run on destroy.
 */
package app.mvp.base;

import android.os.Bundle;

import app.mvp.MvpView;

import app.presenter.PresenterDestroyListener;

/**
 * Presenter lifecycle contract.
 */
public interface Presenter {

  void create(Bundle savedInstanceState);

  void destroy();

  void attachView(MvpView view);

  void detach();

  void start();

  void stop();

  void addListener(PresenterDestroyListener listener);

  interface DestroyListener {

    /** Called during the {@link Presenter#destroy()} call. */
    void onDestroy();
  }
}
