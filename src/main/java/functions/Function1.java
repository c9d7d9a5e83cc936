/*
 * One-argument function type whose invoke maps a P1 to R.
 */
package functions;

import kotlin.Function;

public abstract interface Function1<P1, R> extends Function<R> {
    R invoke(P1 p1);
}
