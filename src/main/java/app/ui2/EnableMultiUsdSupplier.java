/*
 * Shared no-argument Kotlin function object whose invoke calls SetSingleParam.isEnableMultiUSD()
 * each time, so callers get the setting's current value.
 */
package app.ui2;

import com.brarovik.cup_lib.api.SetSingleParam;

public final class EnableMultiUsdSupplier extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
   public static final EnableMultiUsdSupplier INSTANCE = new EnableMultiUsdSupplier();

   public EnableMultiUsdSupplier() {
      super(0);
   }

   @Override
   public final Object invoke() {
      return SetSingleParam.isEnableMultiUSD();
   }
}
