/*
 * Keeps one presenter for a view across recreation. It finds or builds the presenter on demand,
 * forwards attach, detach and destroy, and saves and restores the presenter's registry id. The
 * host calls restoreState first, then attachView, which runs getPresenter. getPresenter reuses the
 * presenter registered in PresenterRegistry under the saved id, or creates and registers a new
 * one. destroyPresenter always detaches, and with the forever flag destroys the presenter and
 * drops the reference.
 */
package app.mvp;

import android.os.Bundle;
import android.os.Parcel;

import androidx.annotation.Nullable;

import app.mvp.base.Presenter;
import app.presenter.PresenterFactory;
import app.presenter.PresenterDestroyListener;
import app.presenter.PresenterRegistry;

public final class PresenterHolder<P extends Presenter> {

    @Nullable
    public final PresenterFactory<P> presenterFactory;

    @Nullable
    public P presenter;

    @Nullable
    public Bundle savedState;

    public PresenterHolder(@Nullable PresenterFactory<P> presenterFactory) {
        this.presenterFactory = presenterFactory;
    }

    public final P getPresenter() {
        PresenterFactory<P> factory = presenterFactory;
        if (factory != null) {
            // After process death the registry is empty, so this lookup yields null and a new
            // presenter is created below.
            if (presenter == null && savedState != null) {
                // restore presenter from storage (if process not killed)
                String presenterId = savedState.getString("presenter_id");
                presenter = (P) PresenterRegistry.getInstance().presentersById.get(presenterId);
            }

            // 创建 presenter
            if (presenter == null) {
                Presenter created;
                try {
                    // Reflection needs an accessible no-argument constructor; any failure is
                    // rethrown unchecked.
                    created = factory.presenterClass.newInstance();
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
                presenter = (P) created;
                PresenterRegistry storage = PresenterRegistry.getInstance();
                P newPresenter = presenter;
                // The id is the class name, the time in nanoseconds and a random int, for example
                // "MainPresenter/5123456789/42", so two instances almost never collide.
                String presenterId = newPresenter.getClass().getSimpleName() + "/" + System.nanoTime() + "/"
                        + (int) (Math.random() * 2.147483647E09);
                // The presenter is stored in both maps, so lookups work by id and by instance.
                storage.presentersById.put(presenterId, newPresenter);
                storage.idsByPresenter.put(newPresenter, presenterId);
                newPresenter.addListener(new PresenterDestroyListener(storage, newPresenter));

                // 初始化生命周期
                P current = presenter;
                if (current != null) {
                    Bundle state = this.savedState;
                    // Receives the nested "presenter" bundle; saveState always writes it empty, so
                    // a restored presenter gets an empty Bundle and a fresh one gets null.
                    current.create(state == null ? null : state.getBundle("presenter"));
                }
            }

            // Clearing the saved state means later calls neither look up the id again nor run
            // create again.
            this.savedState = null;
        }

        return presenter;
    }

    public final <V extends MvpView> void attachView(V view) {
        getPresenter(); // init lazy
        P presenter = this.presenter;
        if (presenter != null) {
            presenter.attachView(view);
        }
    }

    public final void destroyPresenter(boolean destroyForever) {
        P presenter = this.presenter;
        if (presenter != null) {
            // Detaching always happens, so a kept presenter never holds a reference to a destroyed
            // view.
            presenter.detach();

            if (destroyForever) {
                presenter.destroy();
                this.presenter = null;
            }
        }
    }

    public final void restoreState(Bundle bundle) {
        // The saved state is only read while no presenter exists, so restoring afterwards is
        // refused.
        if (presenter != null) {
            throw new IllegalArgumentException("onRestoreInstanceState() should be called before onResume()");
        }

        // 通过 Parcel 复制 bundle，并用 ClassLoaderHolder 的 ClassLoader 读回
        ClassLoader classLoader = ClassLoaderHolder.classLoader;
        // The bundle is written to a Parcel and read back with this class's class loader. Values
        // inside it are then resolved with the app's classes; a null bundle comes back as null.
        Parcel parcel = Parcel.obtain();
        parcel.writeValue(bundle);
        byte[] bytes = parcel.marshall();
        parcel.recycle();

        parcel = Parcel.obtain();
        parcel.unmarshall(bytes, 0, bytes.length);
        parcel.setDataPosition(0);
        bundle = (Bundle) parcel.readValue(ClassLoaderHolder.classLoader);
        parcel.recycle();

        this.savedState = bundle;
    }

    public final Bundle saveState() {
        Bundle state = new Bundle();

        // Forces creation so an id exists to save even if no view was attached yet.
        getPresenter(); // init presenter if not exists yet
        P presenter = this.presenter;
        if (presenter != null) {
            state.putBundle("presenter", new Bundle());
            state.putString("presenter_id", PresenterRegistry.getInstance().idsByPresenter.get(presenter));
        }

        return state;
    }

}
