package app.ui2;

/**
 * Shared stateless supplier that always answers false.
 */
public final class ReturnFalseLambda2 extends j8.j_2 implements i8.a_2 {
    public static final ReturnFalseLambda2 instance = new ReturnFalseLambda2();

    public ReturnFalseLambda2() {
        super(0);
    }

    @Override
    public final Object invoke() {
        return Boolean.FALSE;
    }
}
