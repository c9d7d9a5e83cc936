/*
 * Four-parameter function type marker; it declares no invoke method.
 */
package functions;

import kotlin.Function;

public abstract interface Function4<P1, P2, P3, P4, R> extends Function<R> {
}
