/*
 * Shared no-argument Kotlin function object, reached through INSTANCE, whose invoke always returns
 * Boolean.FALSE, like FalseSupplier.
 */
package app.ui2;

public final class FalseSupplierAlt extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
   public static final FalseSupplierAlt INSTANCE = new FalseSupplierAlt();

   public FalseSupplierAlt() {
      super(0);
   }

   @Override
   public final Object invoke() {
      return Boolean.FALSE;
   }
}
