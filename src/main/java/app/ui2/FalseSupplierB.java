package app.ui2;

import app.functions.NoArgFunction;
import app.runtime.LambdaBase;

/**
 * Shared stateless function that always returns false; it acts the same as FalseSupplierA.
 */
public final class FalseSupplierB extends LambdaBase implements NoArgFunction {
    public static final FalseSupplierB INSTANCE = new FalseSupplierB();
    public FalseSupplierB() {
        super(0);
    }

    @Override
    public final Object invoke() {
        return Boolean.FALSE;
    }
}
