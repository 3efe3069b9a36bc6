/*
 * Presenter contract for ordering, deleting and playing items by long id, and for opening a
 * floating window from FloatingWindowArgs.
 */
package app.view.callback;

import floatingwindow.FloatingWindowArgs;
import app.mvp.base.Presenter;

public interface CastTargetType extends Presenter {
    void moveItems(long[] ids, int from, int to);
    void deleteItems(long[] ids);
    void openFloatingWindow(FloatingWindowArgs args);
    void play(long id);
    void delete(long id);
}
