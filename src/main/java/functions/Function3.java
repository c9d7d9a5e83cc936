/*
 * Three-parameter function type; invoke takes a FlowCollector and two Objects.
 */
package functions;

import kotlinx.coroutines.flow.FlowCollector;
import kotlin.Function;

public abstract interface Function3<P1, P2, P3, R> extends Function<R> {
    Object invoke(FlowCollector p1, Object p2, Object p3);
}
