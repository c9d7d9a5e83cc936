/*
 * Runtime-visible type annotation carrying one boolean, onlyForDebug, which is false unless the
 * annotated type sets it.
 */
package app.annotation2;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface DebugOnly {
    boolean onlyForDebug() default false;
}
