/*
 * Click listener whose mode, fixed at construction, picks one of two actions on a coupon fragment.
 * Mode 0 launches a CouponRefInitJob on the main dispatcher in the fragment's lifecycle scope. Any
 * other mode refreshes the coupon or advances the fragment's transaction.
 */
package app.ui2;

import android.view.View;

import androidx.lifecycle.LifecycleCoroutineScope;

public final class FragmentClickDispatcher implements View.OnClickListener {
   public final CouponRefFragment fragment;
   public final int mode;

   public FragmentClickDispatcher(CouponRefFragment fragment, int mode) {
      this.mode = mode;
      this.fragment = fragment;
   }

   @Override
   public final void onClick(View view) {
      int mode = this.mode;
      CouponRefFragment fragment = this.fragment;
      switch (mode) {
         // Launched in the lifecycle scope, so the job is cancelled when the fragment's lifecycle
         // is destroyed.
         case 0: {
            int companion = CouponRefFragment.COMPANION;
            LifecycleCoroutineScope scope = androidx.lifecycle.LifecycleOwnerKt.getLifecycleScope(fragment);
            kotlinx.coroutines.CoroutineDispatcher defaultDispatcher = kotlinx.coroutines.Dispatchers.getDefault();
            kotlinx.coroutines.BuildersKt.launch(scope, kotlinx.coroutines.Dispatchers.getMain(), kotlinx.coroutines.CoroutineStart.DEFAULT, (s, c) -> new CouponRefInitJob(fragment).run(s, c));
            return;
         }
         default: {
            int companion = CouponRefFragment.COMPANION;
            // Until a coupon has loaded, a click retries the refresh; after that, the same click
            // runs the transaction's next action.
            if (!fragment.couponLoaded) {
               fragment.refreshCoupon();
            } else {
               fragment.transaction.runNextAction();
            }
            return;
         }
      }
   }
}
