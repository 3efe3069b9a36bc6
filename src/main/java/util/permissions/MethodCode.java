/*
 * Declares a method annotation carrying one int, kept at runtime so reflection can read it.
 */
package util.permissions;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface MethodCode {
    int value();
}
