package app.ui2;

import i8.a_2;
import j8.j_2;

/**
 * Shared no-argument function object that always returns false.
 */
public final class ReturnFalseLambda extends j_2 implements a_2 {
    public static final ReturnFalseLambda INSTANCE = new ReturnFalseLambda();

    public ReturnFalseLambda() {
        super(0);
    }

    @Override
    public final Object invoke() {
        return Boolean.FALSE;
    }
}
