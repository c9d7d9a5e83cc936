package app.ui2;

/**
 * Shared stateless supplier that always answers false.
 */
public final class ReturnFalseSupplier extends j8.j_2 implements i8.a_2 {
    public static final ReturnFalseSupplier instance = new ReturnFalseSupplier();

    public ReturnFalseSupplier() {
        super(0);
    }

    @Override
    public final Object invoke() {
        return Boolean.FALSE;
    }
}
