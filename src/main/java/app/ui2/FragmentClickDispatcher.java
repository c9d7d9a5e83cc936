package app.ui2;

import android.view.View;

import androidx.lifecycle.LifecycleCoroutineScopeImpl;

/**
 * Click handler for CouponRefFragment, with the action chosen by mode.
 */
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
         // Mode 0 starts CouponRefClickTask in the fragment's lifecycle scope, so the task ends
         // with that scope.
         case 0: {
            int companion = CouponRefFragment.COMPANION;
            LifecycleCoroutineScopeImpl scope = androidx.activity.n.w(fragment);
            kotlinx.coroutines.scheduling.c_2 defaultDispatcher = r8.g0_2.a;
            androidx.activity.n.F(scope, kotlinx.coroutines.internal.k_2.a, new CouponRefClickTask(fragment, null), 2);
            return;
         }
         default: {
            int companion = CouponRefFragment.COMPANION;
            // Any other mode calls proceed until the fragment is finished. After that, the
            // transaction moves to its next step.
            if (!fragment.finished) {
               fragment.proceed();
            } else {
               fragment.transaction.next();
            }
            return;
         }
      }
   }
}
