package app.ui2;

import i8.a_2;
import j8.j_2;

/**
 * Second shared function object that always returns false.
 */
public final class ReturnFalseLambdaAlt extends j_2 implements a_2 {
    public static final ReturnFalseLambdaAlt INSTANCE = new ReturnFalseLambdaAlt();

    public ReturnFalseLambdaAlt() {
        super(0);
    }

    @Override
    public final Object invoke() {
        return Boolean.FALSE;
    }
}
