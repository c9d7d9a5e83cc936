/*
 * Runtime-visible type annotation whose single value names a class that extends BaseFragment, so
 * it can be read reflectively.
 */
package app.annotation2;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import app.ui2.BaseFragment;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ComponentDelegate {
    Class<? extends BaseFragment> value();
}
