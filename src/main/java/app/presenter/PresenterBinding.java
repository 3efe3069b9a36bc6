/*
 * Runtime-visible, inherited class annotation that names the presenter class to bind;
 * PresenterFactory.fromClass reads it while walking up superclasses.
 */
package app.presenter;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import app.mvp.base.BasePresenter;

@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface PresenterBinding {
    Class<? extends BasePresenter> value();
}
