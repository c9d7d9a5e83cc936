package app.ui2;

/**
 * Supplier that always returns false.
 */
public final class FalseSupplier extends j8.j_2 implements i8.a_2 {
   public static final FalseSupplier INSTANCE = new FalseSupplier();

   public FalseSupplier() {
      super(0);
   }

   @Override
   public final Object invoke() {
      return Boolean.valueOf(false);
   }
}
