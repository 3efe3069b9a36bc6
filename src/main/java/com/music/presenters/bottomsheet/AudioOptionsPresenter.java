/*
 * A presenter that binds an AudioOptionsContract.V view and declares no members of its own.
 */
package com.music.presenters.bottomsheet;

import app.logging.Logger2;
import app.mvp.base.BasePresenter;
import com.music.contracts.bottomsheet.AudioOptionsContract;

public class AudioOptionsPresenter extends BasePresenter<AudioOptionsContract.V> implements AudioOptionsContract.P {
    static {
        String tag = Logger2.tag;
    }
}
