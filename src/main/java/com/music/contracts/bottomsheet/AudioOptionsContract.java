/*
 * Declares a view that adds just a context getter and a presenter that adds no methods.
 */
package com.music.contracts.bottomsheet;

import android.content.Context;

import app.mvp.base.Presenter;
import com.welvelix.common.ui.mvp.view.ViewWithPresenter;

public interface AudioOptionsContract {

  interface V extends ViewWithPresenter {

    Context getContext();

  }


  interface P extends Presenter {


  }
}
