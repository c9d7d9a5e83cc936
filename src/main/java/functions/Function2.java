/*
 * Two-argument function type whose invoke maps P1 and P2 to R.
 */
package functions;

import kotlin.Function;

public abstract interface Function2<P1, P2, R> extends Function<R> {
    R invoke(P1 p1, P2 p2);
}
