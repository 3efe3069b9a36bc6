/*
 * Presenter contract that adds only a setter for an int speed.
 */
package app.view.callback;

import app.mvp.base.Presenter;

public interface SpeedPresenter extends Presenter {
    void setSpeed(int speed);
}
