/*
 * Process-wide singleton holding a two-way mapping between string ids and presenters, created
 * lazily with double-checked locking.
 */
package app.presenter;

import java.util.HashMap;

import app.mvp.base.Presenter;

public final class PresenterRegistry {
    public static volatile PresenterRegistry instance;

    /**
     * Both maps must change together so each id maps to a presenter and back;
     * PresenterDestroyListener removes both directions.
     */
    public final HashMap<String, Presenter> presentersById = new HashMap<>();
    public final HashMap<Presenter, String> idsByPresenter = new HashMap<>();

    public static PresenterRegistry getInstance() {
        if (instance == null) {
            synchronized (PresenterRegistry.class) {
                if (instance == null) {
                    instance = new PresenterRegistry();
                }
            }
        }
        return instance;
    }
}
