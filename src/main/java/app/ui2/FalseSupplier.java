/*
 * Shared no-argument Kotlin function object, reached through INSTANCE, whose invoke always returns
 * boxed false.
 */
package app.ui2;

public final class FalseSupplier extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
   public static final FalseSupplier INSTANCE = new FalseSupplier();

   public FalseSupplier() {
      super(0);
   }

   @Override
   public final Object invoke() {
      return Boolean.valueOf(false);
   }
}
