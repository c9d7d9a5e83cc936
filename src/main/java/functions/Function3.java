package functions;

import app.flow.FlowConsumer;
import core.FunctionBase;

/**
 * invoke is declared with FlowConsumer and Object parameters and returns Object.
 */
public abstract interface Function3<P1, P2, P3, R> extends FunctionBase<R> {
    Object invoke(FlowConsumer p1, Object p2, Object p3);
}
