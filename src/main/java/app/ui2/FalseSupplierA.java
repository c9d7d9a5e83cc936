package app.ui2;

import app.functions.NoArgFunction;
import app.runtime.LambdaBase;

/**
 * Shared stateless function that always returns false.
 */
public final class FalseSupplierA extends LambdaBase implements NoArgFunction {
    public static final FalseSupplierA INSTANCE = new FalseSupplierA();
    public FalseSupplierA() {
        super(0);
    }

    @Override
    public final Object invoke() {
        return Boolean.FALSE;
    }
}
