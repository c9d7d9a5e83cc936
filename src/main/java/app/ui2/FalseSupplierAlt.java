package app.ui2;

/**
 * Supplier that always returns Boolean.FALSE.
 */
public final class FalseSupplierAlt extends j8.j_2 implements i8.a_2 {
   public static final FalseSupplierAlt INSTANCE = new FalseSupplierAlt();

   public FalseSupplierAlt() {
      super(0);
   }

   @Override
   public final Object invoke() {
      return Boolean.FALSE;
   }
}
