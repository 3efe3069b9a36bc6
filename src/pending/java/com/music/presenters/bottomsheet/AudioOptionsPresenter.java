package com.music.presenters.bottomsheet;

import app.logging.Logger2;
import app.mvp.base.BasePresenter;

/**
 * Presenter with no behavior of its own beyond BasePresenter.
 */
public class AudioOptionsPresenter extends BasePresenter<Object> {
    static {
        String tag = Logger2.tag;
    }
}
