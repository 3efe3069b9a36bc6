/*
 * Builds a PresenterFactory from the PresenterBinding annotation on a class or its nearest
 * annotated superclass, keeping the bound presenter class; returns null when no binding is found.
 */
package app.presenter;

import androidx.annotation.Nullable;

import app.mvp.base.Presenter;

public final class PresenterFactory<P extends Presenter> implements PresenterOwner<P> {

    public final Class<P> presenterClass;

    public PresenterFactory(Class<P> presenterClass) {
        this.presenterClass = presenterClass;
    }

    @Nullable
    public static <P extends Presenter> PresenterFactory<P> fromClass(Class<?> clazz) {
        // Walks from the given class up through its superclasses, stopping before Object. Example:
        // if B extends A and only A is annotated, B is checked first, then A supplies the class.
        for (Class<?> cls = clazz; cls != null && cls != Object.class; cls = cls.getSuperclass()) {
            PresenterBinding presenterBinding = cls.getAnnotation(PresenterBinding.class);
            if (presenterBinding != null) {
                Class<?> presenterClass = presenterBinding.value();
                if (presenterClass != null) {
                    //noinspection unchecked
                    return new PresenterFactory<P>((Class<P>) presenterClass);
                }
                // A found annotation with a null value ends the search with null; further
                // superclasses are not checked.
                return null;
            }
        }

        return null;
    }

}
