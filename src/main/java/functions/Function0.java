package functions;

import core.FunctionBase;

/**
 * Callback that takes no arguments and returns a value of type R.
 */
public abstract interface Function0<R> extends FunctionBase<R> {
    R invoke();
}
