/*
 * Zero-argument function type whose invoke takes nothing and returns R.
 */
package functions;

import kotlin.Function;

public abstract interface Function0<R> extends Function<R> {
    R invoke();
}
