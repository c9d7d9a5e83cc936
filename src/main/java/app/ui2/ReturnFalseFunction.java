package app.ui2;

import app.util.LambdaBase;
import app.util.NullaryFunction;

/**
 * Shared function that always returns false.
 */
public final class ReturnFalseFunction extends LambdaBase implements NullaryFunction {
    public static final ReturnFalseFunction INSTANCE = new ReturnFalseFunction();

    public ReturnFalseFunction() {
        super(0);
    }

    @Override
    public final Object invoke() {
        return Boolean.FALSE;
    }
}
